// Stand-in for the iFlytek MSC audio coder (speex): see AudioCoder; each call returns a copy of
// the bytes it was given.
package com.iflytek.msc;

import java.util.Arrays;

public class AudioCoderImpl implements AudioCoder {

    public static AudioCoder createCoder() {
        return new AudioCoderImpl();
    }

    @Override
    public CoderResult encode(byte[] data, int offset, int length, boolean isEnd) {
        return new CoderResult(0, Arrays.copyOfRange(data, offset, offset + length));
    }

    @Override
    public CoderResult decode(byte[] data, int offset, int length, boolean isEnd) {
        return new CoderResult(0, Arrays.copyOfRange(data, offset, offset + length));
    }

    @Override
    public void destroy() {
    }
}
