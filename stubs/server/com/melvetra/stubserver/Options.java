package com.melvetra.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The built-in option lists sent as appTypeList.localizedSelection, each item
 * {"type":"<TypeName>","key":"<optionKey>","value":"<display text>"}. Members store option keys;
 * the display text is looked up here.
 */
public final class Options {
    private final Map<String, Map<String, String>> types = new LinkedHashMap<>();

    public Options() {
        add("Gender", "male", "Male", "female", "Female");
        add("location", "taipei", "Taipei", "new_taipei", "New Taipei", "taichung", "Taichung",
                "tainan", "Tainan", "kaohsiung", "Kaohsiung", "hong_kong", "Hong Kong");
        add("occupation", "it", "IT / Software", "finance", "Finance", "education", "Education",
                "medical", "Medical", "design", "Design", "student", "Student", "other", "Other");
        add("height", "150", "150 cm or less", "155", "151-155 cm", "160", "156-160 cm", "165", "161-165 cm",
                "170", "166-170 cm", "175", "171-175 cm", "180", "176-180 cm", "185", "181 cm or more");
        add("religion", "none", "None", "buddhism", "Buddhism", "taoism", "Taoism", "christianity", "Christianity",
                "other", "Other");
        add("educationLevel", "highschool", "High school", "bachelor", "Bachelor's degree", "master", "Master's degree",
                "doctorate", "Doctorate");
        add("bodyType", "slim", "Slim", "average", "Average", "athletic", "Athletic", "curvy", "Curvy");
        add("bloodType", "A", "A", "B", "B", "O", "O", "AB", "AB");
        add("smoke", "no", "Non-smoker", "sometimes", "Sometimes", "yes", "Smoker");
        add("race", "asian", "Asian", "white", "White", "black", "Black", "mixed", "Mixed", "other", "Other");
        add("personality", "outgoing", "Outgoing", "calm", "Calm", "humorous", "Humorous", "romantic", "Romantic");
        add("interest", "travel", "Travel", "music", "Music", "sports", "Sports", "movies", "Movies", "cooking", "Cooking");
        add("relationship", "single", "Single", "divorced", "Divorced", "widowed", "Widowed");
        add("reportuserreason", "1", "Fake profile", "2", "Inappropriate photos", "3", "Harassment", "4", "Scam or spam");
        add("reportblogreason", "1", "Inappropriate content", "2", "Spam or advertising", "3", "Offensive language");
        add("receiveemail", "true", "Yes", "false", "No");
        add("appnotifymsginterval", "0", "Off", "1", "Every message", "60", "At most once an hour");
        // Dating (DatingApi): the times and kinds of a date; its places are the "location" options.
        add("DatingTime", "1", "Weekday daytime", "2", "Weekday evening", "3", "Weekend daytime",
                "4", "Weekend evening", "5", "Any time");
        add("DatingEvent", "1", "Coffee", "2", "Dinner", "3", "Movie", "4", "Drinks", "5", "Walk in the park");
        add("countryCode", "886", "Taiwan", "852", "Hong Kong", "65", "Singapore", "60", "Malaysia", "1", "United States");
    }

    private void add(String type, String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        types.put(type, m);
    }

    /** Withdraws an option (a server update); members' stored keys stay, new choices of it are refused. */
    public void retire(String type, String key) {
        Map<String, String> m = types.get(type);
        if (m != null) m.remove(key);
    }

    /** Display text of a key, or "" for a blank/unknown key. */
    public String text(String type, String key) {
        Map<String, String> m = types.get(type);
        if (m == null || key == null) return "";
        return m.getOrDefault(key, "");
    }

    /** Accepts a key or a display text (any case) and returns the key; "" for blank input; null if unknown. */
    public String resolve(String type, String input) {
        if (input == null || input.isBlank()) return "";
        Map<String, String> m = types.get(type);
        if (m == null) return null;
        String s = input.trim();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (e.getKey().equalsIgnoreCase(s) || e.getValue().equalsIgnoreCase(s)) return e.getKey();
        }
        return null;
    }

    /** Like resolve, but unknown input is bad input. */
    public String require(String type, String input, String what) {
        String key = resolve(type, input);
        if (key == null) throw new ApiException("Unknown " + what + ": " + input);
        return key;
    }

    public List<Object> localizedSelection() {
        List<Object> items = new ArrayList<>();
        types.forEach((type, m) -> m.forEach((k, v) -> items.add(Json.obj("type", type, "key", k, "value", v))));
        return items;
    }
}
