/*
 * Receives the failure of a consent-info update and does nothing with it, so no consent form or ad
 * setup follows that failure.
 */
package com.sytenia.s20launcher.activity;

import consent.ConsentFormError;
import consent.ConsentInfoListeners;

public final class ConsentFailureListener implements ConsentInfoListeners.ConsentInfoFailureListener {
    @Override
    public final void onConsentInfoUpdateFailure(ConsentFormError consentError) {

    }
}
