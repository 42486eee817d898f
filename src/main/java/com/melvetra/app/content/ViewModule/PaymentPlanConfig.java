/*
 * Reads colours for the selected plan and for the other plans from a JSON object. It converts them
 * once, in the constructor, into Android colour ints that the getters return.
 */
package com.melvetra.app.content.ViewModule;

import android.graphics.Color;

import org.json.JSONObject;

public class PaymentPlanConfig {

  private String selectedPlanBGColorVal;
  private String selectedPlanTextColorVal;
  private String otherPlanBGColorVal;
  private String otherPlanTextColorVal;

  private int selectedPlanBGColor;
  private int selectedPlanTextColor;
  private int otherPlanBGColor;
  private int otherPlanTextColor;


  public PaymentPlanConfig(JSONObject jsonObject){
    // Each key falls back to a fixed hex colour when absent, so only keys present in the JSON can
    // change a colour.
    selectedPlanBGColorVal = jsonObject.optString("selectedPlanBGColor","#a64dff");
    selectedPlanTextColorVal = jsonObject.optString("selectedPlanTextColor","#ffffff");
    otherPlanBGColorVal = jsonObject.optString("otherPlanBGColor","#ffe0ff");
    otherPlanTextColorVal = jsonObject.optString("otherPlanTextColor","#434542");

    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so one
    // malformed colour in the JSON makes construction fail.
    selectedPlanBGColor = Color.parseColor(selectedPlanBGColorVal);
    selectedPlanTextColor = Color.parseColor(selectedPlanTextColorVal);
    otherPlanBGColor = Color.parseColor(otherPlanBGColorVal);
    otherPlanTextColor = Color.parseColor(otherPlanTextColorVal);
  }

  public int getSelectedPlanBGColor() {
    return selectedPlanBGColor;
  }

  public int getSelectedPlanTextColor() {
    return selectedPlanTextColor;
  }

  public int getOtherPlanBGColor() {
    return otherPlanBGColor;
  }

  public int getOtherPlanTextColor() {
    return otherPlanTextColor;
  }
}
