/*
 * Carries the member name, member photo, origin code and upload-photo settings for a payment
 * popup. Each shorter constructor calls the six-argument one. The four-argument form fills the two
 * redirect strings with "", and the three-argument form also sets isUploadPhoto to false.
 */
package com.melvetra.app.content.module;

public class PopupPaymentData {
    public String memberName = "";
    public String memberPhoto = "";
    /**
     * Defaults to 2, the same value as PopupOrRedirectData.paymentComeFrom.
     */
    public int comeFrom = 2;
    public String uploadPhotoRightRedirectMessage = "";
    public String uploadPhotoRightRedirectDefaultPlan = "";
    public boolean isUploadPhoto = false;

    public PopupPaymentData() {

    }

    public PopupPaymentData(String memberName, String memberPhoto, int comeFrom) {
        this(memberName, memberPhoto, comeFrom, false);
    }

    public PopupPaymentData(String memberName, String memberPhoto, int comeFrom, boolean isUploadPhoto) {
        this(memberName, memberPhoto, comeFrom, isUploadPhoto, "", "");
    }

    /**
     * Arguments are stored as given, so passing null replaces the "" defaults with null.
     */
    public PopupPaymentData(String memberName, String memberPhoto, int comeFrom, boolean isUploadPhoto, String uploadPhotoRightRedirectMessage, String uploadPhotoRightRedirectDefaultPlan) {
        this.memberName = memberName;
        this.memberPhoto = memberPhoto;
        this.comeFrom = comeFrom;
        this.isUploadPhoto = isUploadPhoto;
        this.uploadPhotoRightRedirectMessage = uploadPhotoRightRedirectMessage;
        this.uploadPhotoRightRedirectDefaultPlan = uploadPhotoRightRedirectDefaultPlan;
    }
}
