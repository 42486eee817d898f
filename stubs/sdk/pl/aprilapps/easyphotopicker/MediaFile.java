// Stand-in for EasyImage 3.x's picked media file, which no registry serves; the local copy of a
// picked image.
package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Only the file is kept here, while EasyImage's MediaFile also gives the picked Uri.
 */
public class MediaFile {
    private final File file;

    public MediaFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
