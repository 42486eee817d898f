package com.melvetra.app.content.global;

/**
 * Fixed key lists shared by several screens.
 */
public class Constant {
    /**
     * Search criteria saved as "YesNoSearch_<key>" and sent with the member listing. Range values
     * (age, height) go out as from<Key>/to<Key>; the others are option keys of the built-in type of
     * the same name. Non-VIP members only send age and location.
     */
    public static String[] SEARCH_MEMBER_KEY = {"age", "location", "height", "educationLevel", "bodyType",
            "occupation", "religion", "smoke", "bloodType", "race", "relationship"};

    /**
     * Contact types a member can ask another for, in display order. The names are the keys of the
     * member's contactData, the "GetContact<Type>" chat functions and the icons ic_<type>_square.
     */
    public static String[] contactArr = {"Line", "WhatsApp", "Telegram"};
}
