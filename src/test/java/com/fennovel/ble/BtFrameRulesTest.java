/*
 * Checks how BtProtocolParser turns plain BT frames into ack numbers. Each frame starts with ASCII
 * 'B' and 'T', then two type bytes. In a command frame of type 0x5505, byte 7 holds the command
 * code and byte 8 its value. Some frames are written by hand here; others come from the SDK's own
 * command builders and are decrypted back to plain bytes. The expected acks follow one pattern in
 * these cases: command 0x10 on type 0x5505 gives 0x10210. Short or null input stays at 0x10000.
 */
package com.fennovel.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fennovel.ble.entity.parse.BtParseData;
import com.fennovel.ble.protocol.BtProtocol;
import com.fennovel.ble.protocol.TagProtocol;
import com.fennovel.ble.protocol.parse.BtProtocolParser;
import com.fennovel.ble.utils.BtEncDecUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The BT / tag frame rules J36 rests on: the frames the app builds parse back to the acks the
 * tag answers with, and short or inconsistent frames are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtFrameRulesTest {

    /**
     * JUnit makes a new test-class instance for each test, so every test gets its own parser.
     */
    private final BtProtocolParser parser = new BtProtocolParser();

    /**
     * Builds a 9-byte plain tag reply: 'B','T', type 0x55 0x05, three fixed bytes, the command at
     * index 7 and its value at index 8. For example, cmdFrame(0x10, 0x01) ends in 0x10, 0x01.
     */
    private static byte[] cmdFrame(int cmd, int value) {
        return new byte[]{'B', 'T', 0x55, 0x05, 0x02, 0x00, 0x00, (byte) cmd, (byte) value};
    }

    @Test
    public void tagSoundReply_parsesAsFindCarAlarmAck() {
        // The tag's answer to the sound command, command 0x10 with value 0x01, is expected to map
        // to ack 0x10210.
        BtParseData data = parser.parse(cmdFrame(0x10, 0x01));
        assertEquals(0x10210, data.getAck());
    }

    @Test
    public void imeiValidationReply_tellsAcceptedFromRefused() {
        // An accepted and a refused IMEI reply (values 0x01 and 0x02) give the same ack 0x10201.
        // Only isImeiValidation tells them apart.
        BtParseData accepted = parser.parse(cmdFrame(0x01, 0x01));
        assertEquals(0x10201, accepted.getAck());
        assertTrue(accepted.isImeiValidation());
        assertFalse(parser.parse(cmdFrame(0x01, 0x02)).isImeiValidation());
        // Command 0x04 follows the same pattern: its ack is 0x10204 and it is flagged as a pairing
        // reply.
        BtParseData pair = parser.parse(cmdFrame(0x04, 0x01));
        assertEquals(0x10204, pair.getAck());
        assertTrue(pair.isPair());
    }

    @Test
    public void shortFrames_areLeftUntyped() {
        // Three bytes hold the header and only half of the type. Like the null input below, this
        // must give the untyped ack 0x10000 rather than throw.
        assertEquals(0x10000, parser.parse(new byte[]{'B', 'T', 0x55}).getAck());
        // a command frame needs the command code and its value: 8 bytes are not enough
        assertEquals(0x10000, parser.parse(new byte[]{'B', 'T', 0x55, 0x05, 0x02, 0x00, 0x00, 0x10}).getAck());
        assertEquals(0x10000, parser.parse(null).getAck());
    }

    @Test
    public void builtSoundCommand_isATagCommandFrameWithItsParameter() {
        // The SDK's secret is set before the round trip through generateTerminalCommand and
        // decryptCommands, which both run under it.
        BluetoothLESDK.setSecret("s3cret");
        // Encrypting and then decrypting should give back the plain command frame, with parameter
        // 0x01 at index 8.
        byte[] plain = BtEncDecUtil.decryptCommands(BtEncDecUtil.generateTerminalCommand(0x5505, 0x10, new byte[]{0x01}));
        BtParseData data = parser.parse(plain);
        assertEquals(0x10210, data.getAck());
        assertEquals(0x01, plain[8]);
        // TagProtocol's own parser must agree with BtProtocolParser on the same frame.
        assertEquals(new TagProtocol().initParser().parse(plain).getAck(), data.getAck());
    }

    @Test
    public void builtFindCarCommand_parsesAsFindCarAck() {
        BluetoothLESDK.setSecret("");
        byte[] plain = BtEncDecUtil.decryptCommands(new BtProtocol().findTheCar());
        BtParseData data = parser.parse(plain);
        // The find-car command parses to 0x10108, the same ack the next test expects from a type
        // 0x3303 frame with command 0x08.
        assertEquals(0x10108, data.getAck());
    }

    @Test
    public void findCarAlarm_readsResultByte() {
        // Type 0x33 0x03, command 0x08 at index 7, result byte 0x01 at index 8.
        BtParseData data = parser.parse(new byte[]{'B', 'T', 0x33, 0x03, 0x02, 0x00, 0x00, 0x08, 0x01});
        assertEquals(0x10108, data.getAck());
        assertTrue(data.isFindCar());
    }

    @Test
    public void obdFrame_withLengthBeyondTheFrame_isRefused() {
        // length 0x0010 (little-endian at 6..7) but only 2 payload bytes follow
        byte[] frame = {'B', 'T', 0x5A, 0x01, 0x00, 0x02, 0x10, 0x00, 0x01, 0x02};
        // When the frame is refused, the raw data holds a single zero byte and no OBD data object
        // is built.
        BtParseData data = parser.parse(frame);
        assertArrayEquals(new byte[]{0}, data.getObdDataSource());
        assertNull(data.getOBDData());
    }
}
