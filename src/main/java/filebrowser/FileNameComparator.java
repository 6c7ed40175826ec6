/*
 * Orders FileItems with folders before files, then by name ignoring case. A folder named "zip"
 * sorts before a file named "Apple", while two files "apple" and "Banana" compare by name alone.
 */
package filebrowser;

import model.FileItem;

import java.util.Comparator;

public final class FileNameComparator
    implements Comparator<FileItem>
{

    @Override
    public final int compare(FileItem first, FileItem second)
    {
        if (first.file.isDirectory() && second.file.isFile())
        {
            return -1;
        }
        if (second.file.isDirectory() && first.file.isFile())
        {
            return 1;
        } else
        {
            return first.name.compareToIgnoreCase(second.name);
        }
    }

    public FileNameComparator()
    {
    }
}
