/*
 * Button listener that only dismisses its dialog, leaving any running work untouched.
 */
package filebrowser;

import android.content.DialogInterface;

public final class DismissListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
