/*
 * Maps the integer command ids that RNVideoView.make receives to named commands, each also
 * carrying a short command string.
 */
package com.privaria.android.property.module.videoDoor;

public enum VideoEnum {
    COMMAND_INIT(1, "init"),
    COMMAND_MONITOR(2, "monitor"),
    COMMAND_ANSWER(3, "answer"),
    COMMAND_HANGUP(4, "hangup"),
    COMMAND_OPEN(5,"open"),
    COMMAND_REFUSE(6, "refuse"),
    COMMAND_DESTROY(7, "destory")
    ;

    /**
     * These initial values are always replaced by the constructor.
     */
    private Integer mValue = 0;
    private String mCommand = "";

    VideoEnum(int value, String command) {
        this.mValue = value;
        this.mCommand = command;
    }

    /**
     * Overloads the built-in valueOf(String) by id; any id outside 1 to 7 returns null rather than
     * throwing.
     */
    public static VideoEnum valueOf(int value) {

        switch (value) {
            case 1:
                return COMMAND_INIT;
            case 2:
                return COMMAND_MONITOR;
            case 3:
                return COMMAND_ANSWER;
            case 4:
                return COMMAND_HANGUP;
            case 5:
                return COMMAND_OPEN;
            case 6:
                return COMMAND_REFUSE;
            case 7:
                return COMMAND_DESTROY;
            default:
                return null;
        }
    }

    public Integer value() {
        return mValue;
    }
    public String command(){return mCommand;}

}
