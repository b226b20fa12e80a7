/*
 * Event carrying a volume as an int, with no range check.
 */
package ie.velrato.android.rtejr.events;

public class VolumeChangeEvent {

    int volume;

    public VolumeChangeEvent(int v) {
        volume = v;
    }
    public int getVolume() {
        return volume;
    }
}
