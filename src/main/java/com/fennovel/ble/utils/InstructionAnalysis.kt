package com.fennovel.ble.utils

/**
 * Holds only constants; the private constructor stops any instance from being created.
 */
internal class InstructionAnalysis private constructor() {

    /**
     * ACK_SIMPLE is 0 and lies outside every per-device range below, so it cannot collide with
     * them.
     */
    companion object {
        /**
         * ACK message status
         */
        const val ACK_SIMPLE = 0x0000
    }

    /**
     * Bluetooth instruction analysis
     */
    object BT {

        // ACK
        const val ACK_UNDEFINED                              = 0x10000               //Undefined message status
        /**
         * BT acknowledgement codes all sit in the 0x1xxxx range. The other groups use 0x2xxxx
         * (ET), 0x3xxxx (NF) and 0x4xxxx (IOT), so a code from one device family never matches a
         * code from another.
         */
        const val ACK_VALIDITY_PERIOD_HID                    = 0x10001               //HID validity period status
        const val ACK_LOCK_CAR                               = 0x10101               //Car lock message status
        const val ACK_UNLOCK_CAR                             = 0x10102               //Unlock message status
        const val ACK_OPEN_SEAT_BUCKET                       = 0x10105               //Open message status of the seat cushion
        const val ACK_TURN_ON_CAR                            = 0x10106               //Engine-on message status
        const val ACK_TURN_OFF_CAR                           = 0x10107               //Engine-off message status
        const val ACK_FIND_CAR                               = 0x10108               //Car search message status
        /**
         * This code lies outside the 0x101xx run of its neighbours; codes are not ordered, so
         * check the whole object for duplicates before adding a new value.
         */
        const val ACK_FIND_CAR_ALARM                         = 0x10210               //Car search alarm message status
        const val ACK_IN_HID_RANGE                           = 0x10109               //HID in range message status
        const val ACK_OUT_HID_RANGE                          = 0x1010A               //HID out of range message status
        const val ACK_IMMOBILIZER_STATUS                     = 0x1010B               //Immobilizer status message status
        const val ACK_TROUBLE_CODE                           = 0x1010C               //Trouble code message status

        /**
         * The 0x1xx00 part groups related codes: for example, 0x105, 0x106 and 0x107 are version
         * type, version number and name modification.
         */
        const val ACK_VERSION_TYPE                           = 0x10501               //Version type message status
        const val ACK_VERSION_NUMBER                         = 0x10601               //Version number message status
        const val ACK_BLE_NAME_MODIFICATION                 = 0x10701               //BLE name modification message status
        const val ACK_IMEI_WRITING                           = 0x10801               //IMEI writing message status
        const val ACK_ASCII_COMMANDS                         = 0x10901               //ASCII code commands message status
        const val ACK_IMEI_VALIDATION                        = 0x10201               //IMEI validation message status
        const val ACK_HID_SWITCH_STATUS                      = 0x10206               //HID switch status message status
        const val ACK_HID_RANGE_ADJUSTMENT                   = 0x10208               //HID range adjustment message status
        const val ACK_QUERY_VIBRATION_ALARM_PARAMETERS       = 0x10209               //Query vibration alarm parameters message status
        const val ACK_SETTING_VIBRATION_ALARM_PARAMETERS     = 0x1020A               //Setting vibration alarm parameters message status
        const val ACK_QUERY_ALARM_SOUND_SWITCH               = 0x1020B               //Query alarm sound switch message status
        const val ACK_SETTING_ALARM_SOUND_SWITCH             = 0x1020C               //Setting alarm sound switch message status
        const val ACK_QUERY_POWER_SOUND_SWITCH               = 0x1020D               //Query power-on sound switch message status
        const val ACK_SETTING_POWER_SOUND_SWITCH             = 0x1020E               //Setting power-on sound switch message status
        const val ACK_ONE_CLICK_STATUS_CHECK                 = 0x1020F               //One-click status check message status
        const val ACK_PAIR_ACCESS                            = 0x10203               //Pair access message status
        const val ACK_PAIR_RESULT                            = 0x10204               //Pair result message status
        const val ACK_CONNECTED                              = 0x10200               //Connected message status
        const val ACK_DASHBOARD_DATA_READING                 = 0x10301               //Dashboard data reading message status
        const val ACK_DASHBOARD_DATA_REPORTING               = 0x10401               //Dashboard data reporting message status
        const val ACK_SETTING_USER_TYPE                      = 0x10212               //Setting user type message status
        /**
         * 0x10A02 is not used among the OTA codes, so the fragmentation code does not directly
         * follow the start code.
         */
        const val ACK_OTA_START                              = 0x10A01               //OTA start message status
        const val ACK_OTA_FILE_FRAGMENTATION                 = 0x10A03               //OTA file fragmentation message status
        const val ACK_OTA_FINISH                             = 0x10A04               //OTA finish message status

        /**
         * The OBD codes share the 0x10Bxx block. Password check is 0x10B0C, which falls before set
         * (0x10B0D) and verify (0x10B0E).
         */
        const val ACK_OBD_COLLECT_START                      = 0x10B01               //OBD collect start message status
        const val ACK_OBD_COLLECT_READY                      = 0x10B02               //OBD collect ready message status
        const val ACK_OBD_COLLECT_TRANSMIT                   = 0x10B03               //OBD collect transmit message status
        const val ACK_OBD_COLLECT_FINISH                     = 0x10B04               //OBD collect finish message status
        const val ACK_OBD_DISPLAY_START                      = 0x10B05               //OBD display start message status
        const val ACK_OBD_DISPLAY_PROCESS                    = 0x10B06               //OBD display process message status
        const val ACK_OBD_DISPLAY_FINISH                     = 0x10B07               //OBD display finish message status
        const val ACK_OBD_REQUEST_TIME                       = 0x10B08               //OBD request time message status
        const val ACK_OBD_ELD_START                          = 0x10B09               //OBD ELD start message status
        const val ACK_OBD_ELD_PROCESS                        = 0x10B0A               //OBD ELD process message status
        const val ACK_OBD_ELD_FINISH                         = 0x10B0B               //OBD ELD finish message status
        const val ACK_OBD_SET_PASSWORD                       = 0x10B0D               //OBD set password message status
        const val ACK_OBD_VERIFY_PASSWORD                    = 0x10B0E               //OBD verify password message status
        const val ACK_OBD_CHECK_PASSWORD_SET                 = 0x10B0C               //OBD check set password status message status

        // PACKET_HEADER
        const val PACKET_HEADER_KEY_DATA                     = 0x1101                //KEY data
        /**
         * Packet header values are two bytes wide, unlike the ACK codes, and are not in the
         * 0x1xxxx range.
         */
        const val PACKET_HEADER_MTU_DATA                     = 0x2203                //MTU data
        const val PACKET_HEADER_CID_DATA                     = 0x2202                //CID data
        /**
         * Three VER headers share a comment but have distinct values: 0x5601 is query, 0x5602 is
         * type and 0x5603 is the version itself.
         */
        const val PACKET_HEADER_VER_QUERY_DATA               = 0x5601                //VER data
        const val PACKET_HEADER_VER_DATA                     = 0x5603                //VER data
        const val PACKET_HEADER_VER_TYPE_DATA                = 0x5602                //VER data
        const val PACKET_HEADER_ADV_DATA                     = 0x5606                //ADV data
        const val PACKET_HEADER_HID_VALID_DATA               = 0x2303                //HID valid data
        const val PACKET_HEADER_ALM_DATA                     = 0x3303                //ALM data
        const val PACKET_HEADER_RPT_DATA                     = 0x3305                //RPT data
        const val PACKET_HEADER_AT_DATA                      = 0x5808                //AT data
        const val PACKET_HEADER_IMEI_DATA                    = 0x5707                //IMEI data
        const val PACKET_HEADER_CMD_DATA                     = 0x5505                //CMD data
        const val PACKET_HEADER_OTA_FILE                     = 0x4605                //OTA FILE
        const val PACKET_HEADER_OBD                          = 0x5A01                //OBD
        const val PACKET_HEADER_STA_DATA                     = 0x3304                //STA data
    }

    /**
     * ET093 bluetooth instruction analysis
     */
    object ET {

        /**
         * Every ET code carries the 0x2 prefix, so it stays distinct from BT codes that share the
         * same low digits.
         */
        const val ACK_UNDEFINED                              = 0x20000               //Undefined message status
        const val ACK_LOCK_CAR                              = 0x20001               //Lock message status
        const val ACK_UNLOCK_CAR                             = 0x20002               //Unlock message status
        const val ACK_TURN_ON_CAR                            = 0x20006               //Engine-on message status
        const val ACK_TURN_OFF_CAR                           = 0x20007               //Engine-off message status
        const val ACK_FIND_CAR                               = 0x20008               //Car search message status
        const val ACK_OPEN_SEAT_BUCKET                       = 0x20005               //Open message status of the seat cushion
        /**
         * Close (0x20004) comes before open (0x20005), so these low digits do not match the BT
         * seat bucket code.
         */
        const val ACK_CLOSE_SEAT_BUCKET                      = 0x20004               //Close message status of the seat cushion
        const val ACK_IMMOBILIZER_STATUS                     = 0x2000B               //Immobilizer status message status
        const val ACK_TROUBLE_CODE                           = 0x2000C               //Trouble code message status
        const val ACK_HID_OFF                               = 0x20010               //HID off message status
        const val ACK_HID_ON                                = 0x20011               //HID on message status
        const val ACK_HID_STATUS                            = 0x20012               //HID status message status
        const val ACK_VEHICLE_POWER_STATUS                   = 0x20013               //Vehicle power status message status

    }

    /**
     * NF180 Instruction Analysis
     */
    object NF {

        /**
         * NF uses its own numbering: engine on and off here are 0x3 and 0x4, not the 0x6 and 0x7
         * used by BT and ET.
         */
        const val ACK_UNDEFINED                              = 0x30000               //Undefined message status
        const val ACK_LOCK_CAR                              = 0x30001               //Lock message status
        const val ACK_UNLOCK_CAR                             = 0x30002               //Unlock message status
        const val ACK_TURN_ON_CAR                            = 0x30003               //Engine-on message status
        const val ACK_TURN_OFF_CAR                           = 0x30004               //Engine-off message status
        const val ACK_FIND_CAR                               = 0x30005               //Car search message status
        const val ACK_OPEN_SEAT_BUCKET                       = 0x30006               //Open message status of the seat cushion

    }

    /**
     * IOT Instruction Analysis
     */
    object IOT {

        /**
         * These three headers are small single-byte values and sit outside the 0x4xxxx
         * acknowledgement range.
         */
        const val PACKET_HEADER_CMD                          = 0x0043                //command header data
        const val PACKET_HEADER_LOG                          = 0x004C                //log header data
        const val PACKET_HEADER_FILE                         = 0x0046                //file header data

        /**
         * The sub-blocks group related codes: 0x400xx for commands, 0x401xx for logs, 0x402xx for
         * file transfer and packet loss, and 0x403xx for trouble codes.
         */
        const val ACK_UNDEFINED                              = 0x40000               //Undefined message status
        const val ACK_COMMAND_RESPONSE                       = 0x40001               //Command response message status
        const val ACK_OTA_FILE_ALLOW_RECEPTION               = 0x40201               //OTA file allow reception message status
        const val ACK_OTA_FILE_FRAGMENTATION                 = 0x40202               //OTA file fragmentation message status
        const val ACK_OTA_FILE_RECEPTION_RESULT              = 0x40204               //OTA file reception result message status
        /**
         * Packet loss takes 0x40200, the base of the file sub-block, even though it is named as a
         * command status.
         */
        const val ACK_COMMAND_PACKET_LOSS                    = 0x40200               //Command packet loss status
        const val ACK_LOG_RESPONSE                           = 0x40101               //Log response message status
        const val ACK_TROUBLE_CODE                           = 0x40301               //Trouble code message status

    }
}
