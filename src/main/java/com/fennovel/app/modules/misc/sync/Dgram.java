package com.fennovel.app.modules.misc.sync;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Text in and out of UDP datagrams (UTF-8).
 */
public class Dgram {

    public static DatagramPacket toDatagram(String s, InetAddress destIA, int destPort) {
        // The length is the UTF-8 byte count, not the char count: "é" takes 2 bytes.
        byte[] buf = s.getBytes(StandardCharsets.UTF_8);
        return new DatagramPacket(buf, buf.length, destIA, destPort);
    }

    /** Only the received part of the packet's buffer. */
    public static String toString(DatagramPacket p) {
        return new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
    }
}
