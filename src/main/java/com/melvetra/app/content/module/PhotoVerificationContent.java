/*
 * Holds the texts, images and gift settings for a photo verification screen, parsed from one JSON
 * object. Missing string keys become "", showGift becomes false and showPopUpType becomes 0.
 * giftFunctions keeps only the string entries of its array. Title, desc and instruction also have
 * getters that return them rendered as HTML. Every field has a setter except showPopUpType and
 * message, which are fixed once the object is constructed.
 */
package com.melvetra.app.content.module;

import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoVerificationContent {

    private String title;
    private String desc;
    private String instruction;
    private String photo;
    private String icon;
    private String reminder;
    private String buttonStr;
    private boolean showGift;
    private String giftTitle;
    private String giftIcon;
    private ArrayList<String> giftFunctions;
    private int showPopUpType;
    private String message;
    private String instructionPhoto;
    private String innerInstruction;

    /**
     * data must not be null, because it is dereferenced at once.
     */
    public PhotoVerificationContent(JSONObject data) {
        title = data.optString("title", "");
        desc = data.optString("desc", "");
        reminder = data.optString("reminder", "");
        icon = data.optString("icon", "");
        photo = data.optString("photo", "");
        // The JSON key "button" is stored as buttonStr.
        buttonStr = data.optString("button", "");
        showGift = data.optBoolean("showGift", false);
        giftTitle = data.optString("giftTitle", "");
        giftIcon = data.optString("giftIcon", "");
        showPopUpType = data.optInt("showPopUpType", 0);
        message = data.optString("message", "");
        instructionPhoto = data.optString("instructionPhoto", "");
        instruction = data.optString("instruction", "");
        innerInstruction = data.optString("innerInstruction", "");
        // The list is always non-null after construction, even when "giftFunctions" is absent.
        giftFunctions = new ArrayList<>();
        JSONArray jsonArray = data.optJSONArray("giftFunctions");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    Object item = jsonArray.get(i);
                    // Elements that are not strings are skipped, so ["a", 2, "b"] gives ["a",
                    // "b"].
                    if (item instanceof String) {
                        giftFunctions.add((String) item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getInnerInstruction() {
        return innerInstruction;
    }

    public void setInnerInstruction(String innerInstruction) {
        this.innerInstruction = innerInstruction;
    }

    public String getInstructionPhoto() {
        return instructionPhoto;
    }

    public void setInstructionPhoto(String instructionPhoto) {
        this.instructionPhoto = instructionPhoto;
    }

    public String getInstruction() {
        return instruction;
    }

    public Spanned getInstructionHtml() {
        // A flags value of 0 is Html.FROM_HTML_MODE_LEGACY. This overload needs API level 24 or
        // higher.
        return Html.fromHtml(instruction, 0);
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getTitle() {
        return title;
    }

    public Spanned getTitleHtml(){
        return Html.fromHtml(title, 0);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public Spanned getDescHtml(){
        return Html.fromHtml(desc, 0);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getButtonStr() {
        return buttonStr;
    }

    public void setButtonStr(String buttonStr) {
        this.buttonStr = buttonStr;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public void setShowGift(boolean showGift) {
        this.showGift = showGift;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public ArrayList<String> getGiftFunctions() {
        // Returns the list itself, so a caller's changes to it change this object too.
        return giftFunctions;
    }

    public void setGiftFunctions(ArrayList<String> giftFunctions) {
        this.giftFunctions = giftFunctions;
    }

    public int getShowPopUpType() {
        return showPopUpType;
    }

    public String getMessage() {
        return message;
    }
}
