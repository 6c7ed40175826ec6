package filebrowser;

import model.FileItem;

import java.util.Comparator;

/**
 * Directories come before files. Otherwise names are compared ignoring case. Example: a directory
 * "b" sorts before "A.txt", and "apple" before "Banana".
 */
public final class FileNameComparator
    implements Comparator
{

    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (FileItem)obj;
        obj1 = (FileItem)obj1;
        if (((FileItem) (obj)).file.isDirectory() && ((FileItem) (obj1)).file.isFile())
        {
            return -1;
        }
        if (((FileItem) (obj1)).file.isDirectory() && ((FileItem) (obj)).file.isFile())
        {
            return 1;
        } else
        {
            return ((FileItem) (obj)).name.compareToIgnoreCase(((FileItem) (obj1)).name);
        }
    }

    public FileNameComparator()
    {
    }
}
