// Stand-in for the vendor RTC SDK (Vloud, not served): a stream's states.
package org.dalsano.webrtc.sdk;

public class VloudStreamImp {
    public enum ConnectionState { Connected, Closed }

    public enum StreamState { Preview, Publish, Subscribe, StreamAdded, StreamRemoved, UnSubscribe, UnPublish, UnPreview }
}
