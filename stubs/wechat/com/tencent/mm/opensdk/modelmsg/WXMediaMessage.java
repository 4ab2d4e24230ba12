// Stand-in for the WeChat OpenSDK (WXMediaMessage): the shared message, holding one media object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    /** The content of a message: a web page or an image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
