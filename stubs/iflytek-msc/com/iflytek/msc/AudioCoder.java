// Stand-in for the iFlytek MSC audio coder (speex). The stand-in's coded form is the raw 16-bit
// PCM itself, so encoding and decoding pass the bytes through unchanged.
package com.iflytek.msc;

public interface AudioCoder {

    class CoderResult {
        /** 0 success */
        public int error;
        public byte[] buffer;

        public CoderResult(int error, byte[] buffer) {
            this.error = error;
            this.buffer = buffer;
        }
    }

    CoderResult encode(byte[] data, int offset, int length, boolean isEnd);

    CoderResult decode(byte[] data, int offset, int length, boolean isEnd);

    void destroy();
}
