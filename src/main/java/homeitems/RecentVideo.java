/*
 * An immutable record of one watched video. RecentVideoAdapter shows effectName as the title and
 * channel as the subtitle, loads imageUrl, and replays the video by effectCode when the tile is
 * tapped.
 */
package homeitems;

/** A recently watched video (entry of the "recentVideo" preference). */
public class RecentVideo {
    private final String channel;
    private final String effectName;
    private final String effectCode;
    private final String imageUrl;

    public RecentVideo(String channel, String effectName, String effectCode, String imageUrl) {
        this.channel = channel;
        this.effectName = effectName;
        this.effectCode = effectCode;
        this.imageUrl = imageUrl;
    }

    public String getChannel() { return channel; }
    public String getEffectName() { return effectName; }
    public String getEffectCode() { return effectCode; }
    public String getImageUrl() { return imageUrl; }
}
