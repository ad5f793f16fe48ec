/*
 * A plain holder whose four fields are all set by the constructor; SharedPreferenceHelper saves it
 * as JSON under "selected_channel".
 */
package tv.de.virginia.models;

/**
 * The playing channel, handed from LiveStreamActivity to CatchUpActivity through preferences.
 */
public class SelectedChannel {
    /**
     * Field names become JSON keys, so renaming one makes saved copies read back with null.
     */
    String stream_id;
    String stream_icon;
    String name;
    String num;

    public SelectedChannel(String stream_id, String stream_icon, String name, String num) {
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.name = name;
        this.num = num;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }
}
