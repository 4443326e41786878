package com.cyralix.link.utils.events;

/**
 * Reposted by HearingAidModel for every accepted change of an aid; content is the original device
 * event, or null.
 */
public class ConfigurationChangeEvent extends DeviceSpecificEvent {
    private DeviceSpecificEvent content;

    public ConfigurationChangeEvent(String address) {
        super(address);
    }

    public DeviceSpecificEvent getContent() {
        return content;
    }

    public void setContent(DeviceSpecificEvent content) {
        this.content = content;
    }
}
