// Stand-in for the Umeng push SDK's UMessage: a message from the push server.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    /**
     * "notification" for a message shown in the notification bar, "custom" for one the app handles.
     */
    public String display_type = "notification";
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public int builder_id;
    public Map<String, String> extra;
}
