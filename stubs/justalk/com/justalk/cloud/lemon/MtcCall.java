// Stand-in for the Justalk cloud SDK (lemon): calls. Sessions live in memory with their peer,
// the info they were started with and their switches; the stand-in peer offers video when the
// call was started with video. A render snapshot is a blank (black) JPEG; a recording of the
// peer's video is an empty file (the frames are blank). The JC stand-in (stubs/juphoon) sits over these sessions as over the real
// lemon layer: a call started here is reported there as an outgoing JC call item whose server
// call id is this session id, and answering or ending a session here goes through to its item.
package com.justalk.cloud.lemon;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class MtcCall {

    private static class Session {
        String peerUri;
        JSONObject info;
        boolean micMute;
        boolean spkMute;
        String camera;
        String recordPath;
    }

    private static final Map<Integer, Session> sessions = new HashMap<>();
    private static int nextId = 1;

    /** Starts a call to uri; info is JSON (MtcCallInfoHasVideoKey, MtcCallInfoDisplayNameKey...). */
    public static synchronized int Mtc_CallJ(String uri, long cookie, String info) {
        if (uri == null) {
            return MtcConstants.INVALIDID;
        }
        Session session = new Session();
        session.peerUri = uri;
        try {
            session.info = new JSONObject(info == null ? "{}" : info);
        } catch (Exception e) {
            session.info = new JSONObject();
        }
        int id = nextId++;
        sessions.put(id, session);
        com.juphoon.cloud.JCCall.standInSessionStarted(id, MtcUser.idOf(uri), session.info.optBoolean("MtcCallInfoHasVideoKey", false));
        return id;
    }

    /** Stand-in control for the JC stand-in: a session for a call the stand-in peer places. */
    public static synchronized int standInIncoming(String peerId, boolean video) {
        Session session = new Session();
        session.peerUri = MtcUser.Mtc_UserFormUri(3, peerId);
        session.info = new JSONObject();
        try {
            session.info.put("MtcCallInfoHasVideoKey", video);
        } catch (Exception e) {
            // not reached
        }
        int id = nextId++;
        sessions.put(id, session);
        return id;
    }

    /** Ending a call here reports nothing back: the caller ends it on its side itself. */
    public static synchronized int Mtc_CallTerm(int id, int reason, String desc) {
        com.juphoon.cloud.JCCall.standInSessionEnded(id);
        return sessions.remove(id) != null ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static synchronized int Mtc_CallAnswer(int id, long cookie, boolean audio, boolean video) {
        if (!sessions.containsKey(id)) {
            return MtcConstants.ZFAILED;
        }
        com.juphoon.cloud.JCCall.standInSessionAnswered(id);
        return MtcConstants.ZOK;
    }

    public static synchronized int Mtc_CallAlert(int id, long cookie, int alertType, boolean reliable) {
        return sessions.containsKey(id) ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static synchronized int Mtc_CallCameraAttach(int id, String camera) {
        Session s = sessions.get(id);
        if (s == null) {
            return MtcConstants.ZFAILED;
        }
        s.camera = camera;
        return MtcConstants.ZOK;
    }

    public static synchronized int Mtc_CallCameraDetach(int id) {
        Session s = sessions.get(id);
        if (s == null) {
            return MtcConstants.ZFAILED;
        }
        s.camera = null;
        return MtcConstants.ZOK;
    }

    /** The render source name of the peer's video, used with ZmfVideo.renderAdd. */
    public static String Mtc_CallGetName(int id) {
        return "call_" + id;
    }

    public static synchronized String Mtc_CallGetPeerName(int id) {
        Session s = sessions.get(id);
        return s == null ? "" : MtcUser.idOf(s.peerUri);
    }

    public static synchronized String Mtc_CallGetPeerDisplayName(int id) {
        Session s = sessions.get(id);
        return s == null ? "" : s.info.optString("MtcCallInfoDisplayNameKey", MtcUser.idOf(s.peerUri));
    }

    public static synchronized boolean Mtc_CallPeerOfferVideo(int id) {
        Session s = sessions.get(id);
        return s != null && s.info.optBoolean("MtcCallInfoHasVideoKey", false);
    }

    public static synchronized int Mtc_CallInfo(int id, String info) {
        return sessions.containsKey(id) ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static synchronized int Mtc_CallSetMicMute(int id, boolean mute) {
        Session s = sessions.get(id);
        if (s == null) {
            return MtcConstants.ZFAILED;
        }
        s.micMute = mute;
        return MtcConstants.ZOK;
    }

    public static synchronized int Mtc_CallSetSpkMute(int id, boolean mute) {
        Session s = sessions.get(id);
        if (s == null) {
            return MtcConstants.ZFAILED;
        }
        s.spkMute = mute;
        return MtcConstants.ZOK;
    }

    /** state: 1852992876 send video, 1668245094 stop sending */
    public static synchronized int Mtc_CallVideoSetSend(int id, int state) {
        return sessions.containsKey(id) ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    /** Writes a blank 640x480 JPEG to path: the stand-in peer sends blank frames. */
    public static int Mtc_CallRenderSnapshot(int id, String path) {
        if (!sessions.containsKey(id)) {
            return MtcConstants.ZFAILED;
        }
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return MtcConstants.ZOK;
        } catch (Exception e) {
            return MtcConstants.ZFAILED;
        } finally {
            bitmap.recycle();
        }
    }

    /** 0 good; the stand-in network is always good. */
    public static synchronized int Mtc_CallGetAudioNetSta(int id) {
        return 0;
    }

    public static synchronized int Mtc_CallRecRecvVideoStart(int id, String path, int width, int height, String options) {
        Session s = sessions.get(id);
        if (s == null || s.recordPath != null) {
            return MtcConstants.ZFAILED;
        }
        try {
            new FileOutputStream(path).close();
        } catch (Exception e) {
            return MtcConstants.ZFAILED;
        }
        s.recordPath = path;
        return MtcConstants.ZOK;
    }

    public static synchronized int Mtc_CallRecRecvVideoStop(int id) {
        Session s = sessions.get(id);
        if (s == null || s.recordPath == null) {
            return MtcConstants.ZFAILED;
        }
        s.recordPath = null;
        return MtcConstants.ZOK;
    }
}
