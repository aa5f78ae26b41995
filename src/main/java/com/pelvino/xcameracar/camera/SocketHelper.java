/*
 * Connects on a new thread and reads the camera's stream on that same thread. Incoming text is
 * reassembled into complete blocks. addSocketListener must come before startSocket, or the early
 * events are lost. release() may be called from any thread: it sets a flag that silences failure
 * reports, then closes the socket, which ends the blocking connect or read. When the read loop
 * ends, the thread closes the socket itself and reports the disconnect.
 */
package com.pelvino.xcameracar.camera;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP link to the camera: on its own thread it connects and passes every text block the camera
 * pushes (one block ends with </Function>) to the listener, on that thread.
 */
public class SocketHelper {
    private static final String BLOCK_END = "</Function>";

    public interface SocketListener {
        void onReadData(String data);

        void onConnected();

        void onDisconnect();

        void onConnectFail();
    }

    private final String mIp;
    private final int mPort;
    private final int mTimeout;
    private SocketListener mListener;
    /**
     * Volatile because startSocket and release run on the caller's thread while the worker reads
     * it.
     */
    private volatile Socket mSocket;
    /**
     * Once set, a connect failure is not reported and read errors are not printed, because the
     * close was asked for.
     */
    private volatile boolean isRelease;

    public SocketHelper(String ip, int port, int timeoutMs) {
        mIp = ip;
        mPort = port;
        mTimeout = timeoutMs;
    }

    public void addSocketListener(SocketListener listener) {
        mListener = listener;
    }

    public void startSocket() {
        // The socket is created before the thread starts, so a release() right after startSocket
        // still has a socket to close and can abort the connect.
        mSocket = new Socket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket socket = mSocket;
                try {
                    // The timeout covers only the connect; no read timeout is set, so reads wait
                    // until data arrives or the socket closes.
                    socket.connect(new InetSocketAddress(mIp, mPort), mTimeout);
                } catch (IOException e) {
                    if (!isRelease && mListener != null) mListener.onConnectFail();
                    return;
                }
                // onConnected runs on the worker thread, before any data is read.
                if (mListener != null) mListener.onConnected();
                try {
                    Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
                    StringBuilder buffer = new StringBuilder();
                    char[] chars = new char[1024];
                    int len;
                    while ((len = in.read(chars)) != -1) {
                        buffer.append(chars, 0, len);
                        int end;
                        // One read can carry several blocks or part of one:
                        // "A</Function>B</Function>C" yields two blocks and leaves "C" buffered
                        // for the next read.
                        while ((end = buffer.indexOf(BLOCK_END)) >= 0) {
                            // Each block handed on includes its closing </Function>.
                            String block = buffer.substring(0, end + BLOCK_END.length());
                            buffer.delete(0, end + BLOCK_END.length());
                            if (mListener != null) mListener.onReadData(block);
                        }
                    }
                } catch (IOException e) {
                    if (!isRelease) e.printStackTrace();
                }
                // Reached on end of stream or read error. After a connect failure the method has
                // already returned, so onDisconnect comes only after a successful onConnected.
                release();
                if (mListener != null) mListener.onDisconnect();
            }
        }).start();
    }

    /**
     * Closes the link; its thread then ends.
     */
    public void release() {
        // The flag is set before closing, so the worker sees it when the close throws out of its
        // blocking call.
        isRelease = true;
        try {
            if (mSocket != null) mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
