/*
 * Runs the tag "play sound" flow end to end: BluetoothLESDK talks to Robolectric's shadow GATT,
 * and an in-test FakeTag plays the device. setUp re-creates the SDK with TagProtocol and registers
 * a SoundCallback. connect() sets the app secret, connects by MAC, publishes the tag's service on
 * the new gatt and signals the connection. FakeTag.run then pumps the exchange: it reads the app's
 * latest write, decrypts it as the tag, builds a reply, encrypts it and delivers it as a
 * notification. The SDK's static secret is shared state, so run swaps it to the tag's secret and
 * back for each frame. Each test varies one thing (IMEI, secret or checksum) and checks how far
 * the flow got.
 */
package com.fennovel.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.fennovel.ble.entity.ParsedData;
import com.fennovel.ble.entity.parse.BtParseData;
import com.fennovel.ble.interfaces.OnBluetoothGattCallback;
import com.fennovel.ble.interfaces.ProtocolParseData;
import com.fennovel.ble.protocol.TagProtocol;
import com.fennovel.ble.utils.BtEncDecUtil;
import com.fennovel.ble.utils.EncAndDecUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * J36: connect to the device's BLE tag by its MAC with the IMEI and secret, authenticate, write the
 * sound command, the way TagBleUtils (device menu "play sound") drives BluetoothLESDK, on
 * Robolectric's Bluetooth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagBleSoundJobTest {

    /**
     * Must equal the device address the SDK's gatt reports; connect() asserts this.
     */
    private static final String MAC = "A1:B2:C3:D4:E5:F6";
    /**
     * Kept so a test can check the shadow connection state after the SDK has disconnected.
     */
    private BluetoothGatt lastGatt;
    /**
     * The IMEI the app sends. FakeTag compares it with its own imei to decide its answer.
     */
    private static final String IMEI = "868120301234567";
    private static final String SECRET = "tag-secret-01";

    /**
     * FakeTag.attach publishes this service with its notify and write characteristics on the
     * shadow gatt.
     */
    private static final UUID SERVICE = UUID.fromString("0000FEE9-0000-1000-8000-00805F9B34FB");
    private static final UUID NOTIFY = UUID.fromString("0000FEB6-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE = UUID.fromString("0000FEB5-0000-1000-8000-00805F9B34FB");
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902), through which
     * notifications are switched on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /** What TagBleUtils.CallBack and TagBleUtils.onConnectResult/sendCommand do with the SDK. */
    private static class SoundCallback extends OnBluetoothGattCallback.ParsedBluetoothGattCallback {
        /**
         * Flags the callbacks set and the tests assert on; each stays false if its step is never
         * reached.
         */
        boolean authenticated;
        boolean soundConfirmed;
        boolean imeiRefused;
        boolean soundWritten;

        @Override
        public void onAuthenticationPassed() {
            authenticated = true;
            // Sends sound command 0x10 with parameter 0x01 in a type 0x5505 frame as soon as
            // authentication passes. FakeTag.run's next round picks up this write and answers it.
            soundWritten = BluetoothLESDK.write(EncAndDecUtil.btGenerateTerminalCommand(0x5505, 0x10, new byte[]{0x01}));
        }

        @Override
        public void onNotifyReceived(ProtocolParseData data) {
            // 0x10210 is the tag's sound acknowledgement. 0x10201 is its IMEI check reply,
            // accepted or refused.
            switch (data.getAck()) {
                case 0x10210:
                    soundConfirmed = true;
                    break;
                case 0x10201:
                    // The cast relies on TagProtocol producing BtParseData. A refused IMEI ends
                    // the link, which the refusal test checks through lastGatt.
                    if (!((BtParseData) data).isImeiValidation()) {
                        imeiRefused = true;
                        BluetoothLESDK.disconnect();
                    }
                    break;
            }
        }

        /**
         * The ParsedData overload is not used by these tests.
         */
        @Override
        public void onNotifyReceived(ParsedData parsedData) {
        }
    }

    /** The tag: answers the key exchange, checks the IMEI, plays the sound. */
    private static class FakeTag {
        /**
         * imei is what the tag accepts and secret is what it decrypts and encrypts with.
         * imeiReceived and soundParam record what arrived and stay null if the frame never got
         * through.
         */
        final String imei;
        final String secret;
        /**
         * When set, each reply's last byte is altered after encryption.
         */
        boolean corruptChecksum;
        BluetoothGatt gatt;
        BluetoothGattCharacteristic notify;
        String imeiReceived;
        byte[] soundParam;

        FakeTag(String imei, String secret) {
            this.imei = imei;
            this.secret = secret;
        }

        /**
         * Builds a primary service holding a notify characteristic (with its CCCD) and a write
         * characteristic that allows both write types, and makes it discoverable. connect() calls
         * this before notifyConnection.
         */
        void attach(BluetoothGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(notify);
            service.addCharacteristic(write);
            shadowOf(gatt).addDiscoverableService(service);
        }

        /** Answers every frame the app writes until the app has nothing more to say. */
        void run(String appSecret) {
            // Runs at most 10 rounds. It stops when nothing has been written, when the latest
            // write is the same array it just answered (compared by reference), or when it has no
            // reply to give.
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            byte[] answered = null;
            for (int i = 0; i < 10; i++) {
                byte[] written = shadow.getLatestWrittenBytes();
                if (written == null || written == answered) {
                    return;
                }
                answered = written;
                // Decrypting and encrypting run under the SDK's static secret, so the tag's secret
                // is put in place for its own work. The app secret is restored before the reply is
                // delivered, so the SDK reads it with its own key.
                BluetoothLESDK.setSecret(secret);
                byte[] plain = BtEncDecUtil.decryptCommands(written);
                // Fewer than 4 bytes cannot hold 'B','T' and the two type bytes. With a wrong
                // secret, the decrypted bytes yield no reply and the exchange stops here.
                byte[] reply = plain.length < 4 ? null : answer(plain);
                byte[] wire = reply == null ? null : BtEncDecUtil.encryptCommands(reply);
                BluetoothLESDK.setSecret(appSecret);
                if (wire == null) {
                    return;
                }
                if (corruptChecksum) {
                    // XOR with 0x5A always changes the byte, so the SDK receives a reply whose
                    // last byte no longer matches what the tag produced.
                    wire[wire.length - 1] ^= 0x5A;
                }
                // Delivered as a notification through the SDK's registered gatt callback. The next
                // round then reads whatever the app wrote while handling it.
                shadow.getGattCallback().onCharacteristicChanged(gatt, notify, wire);
            }
        }

        private byte[] answer(byte[] plain) {
            // Reads bytes 2 and 3 as a big-endian type. For example, 0x55, 0x05 gives 0x5505.
            int type = ((plain[2] & 0xFF) << 8) | (plain[3] & 0xFF);
            // Answers type 0x1101 with a fixed eight-byte body.
            if (type == 0x1101) {
                return frame(0x1101, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
            }
            // In a command frame the code sits at index 7 and its parameter runs from index 8 to
            // the end.
            if (type == 0x5505 && plain.length >= 8) {
                byte[] param = Arrays.copyOfRange(plain, 8, plain.length);
                switch (plain[7]) {
                    case 0x01:
                        imeiReceived = new String(param, StandardCharsets.US_ASCII);
                        // The parameter is read as US-ASCII. The tag answers 0x00 on a match and
                        // 0x02 otherwise. For example, the tag holding 868120309999999 answers
                        // 0x02 to the app's 868120301234567.
                        return command(0x01, imei.equals(imeiReceived) ? 0x00 : 0x02);
                    case 0x10:
                        // Records the parameter and acknowledges with value 0x01, which the SDK
                        // should parse as ack 0x10210.
                        soundParam = param;
                        return command(0x10, 0x01);
                }
            }
            return null;
        }

        /**
         * Builds the same 9-byte layout as BtFrameRulesTest.cmdFrame: 0x02 0x00 0x00, then the
         * command and its value.
         */
        private static byte[] command(int cmd, int value) {
            return frame(0x5505, new byte[]{0x02, 0x00, 0x00, (byte) cmd, (byte) value});
        }

        /**
         * The (byte) casts keep the low 8 bits, so 0x5505 becomes 0x55 at index 2 and 0x05 at
         * index 3.
         */
        private static byte[] frame(int type, byte[] body) {
            byte[] out = new byte[4 + body.length];
            out[0] = 'B';
            out[1] = 'T';
            out[2] = (byte) (type >> 8);
            out[3] = (byte) type;
            System.arraycopy(body, 0, out, 4, body.length);
            return out;
        }
    }

    private SoundCallback callback;

    @Before
    public void setUp() {
        // as MainApplication sets the SDK up in a new process: app tests before this one left their listeners on it
        BluetoothLESDK.release();
        // TagProtocol is set before any connection, so notifications arrive as the BtParseData
        // that SoundCallback casts to.
        BluetoothLESDK.init(RuntimeEnvironment.getApplication());
        BluetoothLESDK.setProtocol(new TagProtocol());
        BluetoothLESDK.setDebug(true);
        // The adapter is switched on because connect() asserts isBLEOpen first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        callback = new SoundCallback();
        BluetoothLESDK.addOnBleGattCallbackListener(callback);
    }

    @After
    public void tearDown() {
        // The listener is removed and the SDK closed so the next test's fresh setup does not see
        // this callback.
        BluetoothLESDK.removeOnBleGattCallbackListener(callback);
        BluetoothLESDK.close();
    }

    /** TagBleUtils.connect: secret, then connect by MAC with the IMEI; the tag connects. */
    private FakeTag connect(FakeTag tag, String appSecret) {
        assertTrue(BluetoothLESDK.isBLEOpen());
        // The secret has to be set before connect, since the SDK encrypts its first frame with it.
        BluetoothLESDK.setSecret(appSecret);
        assertTrue(BluetoothLESDK.connect(MAC, IMEI, false));
        // The gatt only exists once connect has returned true, so the tag can attach to it only at
        // this point.
        BluetoothGatt gatt = BluetoothLESDK.getGatt();
        lastGatt = gatt;
        assertEquals(MAC, gatt.getDevice().getAddress());
        tag.attach(gatt);
        // Signals that the link is up. tag.run then answers each frame the SDK writes in response.
        shadowOf(gatt).notifyConnection(MAC);
        tag.run(appSecret);
        return tag;
    }

    @Test
    public void playSound_connectsByMac_authenticatesWithImeiAndSecret_andWritesSoundCommand() {
        // Tag and app share both IMEI and secret, so every step should complete, ending with
        // parameter 0x01 and the sound ack.
        FakeTag tag = connect(new FakeTag(IMEI, SECRET), SECRET);

        assertEquals(IMEI, tag.imeiReceived);
        assertTrue(callback.authenticated);
        assertTrue(callback.soundWritten);
        assertArrayEquals(new byte[]{0x01}, tag.soundParam);
        assertTrue(callback.soundConfirmed);
    }

    @Test
    public void playSound_tagRefusesImei_noAuthenticationAndNoSound() {
        // The tag expects another IMEI. It still receives the app's IMEI, refuses it, and the
        // callback disconnects.
        FakeTag tag = connect(new FakeTag("868120309999999", SECRET), SECRET);

        assertEquals(IMEI, tag.imeiReceived);
        assertTrue(callback.imeiRefused);
        assertFalse(callback.authenticated);
        assertNull(tag.soundParam);
        assertFalse(shadowOf(lastGatt).isConnected());
    }

    @Test
    public void playSound_wrongSecret_tagCannotReadFrames_noAuthentication() {
        // With a different secret the tag cannot read the app's first frame, so it never replies.
        FakeTag tag = connect(new FakeTag(IMEI, "other-secret"), SECRET);

        assertNull(tag.imeiReceived);
        assertFalse(callback.authenticated);
        assertNull(tag.soundParam);
    }

    @Test
    public void playSound_replyWithBadChecksum_isRefused() {
        FakeTag tag = new FakeTag(IMEI, SECRET);
        tag.corruptChecksum = true;
        connect(tag, SECRET);

        // the key reply is dropped, so the IMEI is never sent
        assertNull(tag.imeiReceived);
        assertFalse(callback.authenticated);
        assertNull(tag.soundParam);
    }
}
