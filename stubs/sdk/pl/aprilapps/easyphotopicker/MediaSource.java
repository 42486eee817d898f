// Stand-in for EasyImage 3.x's media source, which no registry serves; where a picked file came from.
package pl.aprilapps.easyphotopicker;

/**
 * EasyImage also has DOCUMENTS, CAMERA_VIDEO and CHOOSER sources.
 */
public enum MediaSource {
    GALLERY,
    CAMERA_IMAGE
}
