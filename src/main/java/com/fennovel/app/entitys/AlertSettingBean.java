/*
 * Groups three lists of alarm display options, per-alarm settings and camera configurations, each
 * element a Serializable inner class with string fields. Helper methods turn these strings into
 * ints or booleans. Empty or null text picks a default; otherwise the text is parsed and, for the
 * boolean helpers, compared with 1. Non-numeric text therefore throws NumberFormatException. The
 * defaults are not uniform, so check each helper before relying on one.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AlertSettingBean {
    public ArrayList<DvrDisplays> dvrDisplays;
    public ArrayList<DvrSettingValue> dvrSettingValue;
    public ArrayList<CameraConfigs> cameraConfigs;

    /**
     * Describes which options the settings screen may offer for one alarm type.
     */
    public class DvrDisplays implements Serializable {
        /**
         * sendInsSupport : 0
         * alarmType : 1
         * alarmTypeName : SOS报警
         * hasStandardAgreement : 1
         * channerSupport : 0
         */

        public String sendInsSupport;//是否支持立即推送选项
        public String alarmType;
        public String alarmTypeName;
        public String hasStandardAgreement;//是否有标准协议
        public String channerSupport;//是否需要勾选通道

        /**
         * Empty or null gives false; "1" gives true and any other number false.
         */
        public boolean isHasStandardAgreement() {
            if(TextUtils.isEmpty(hasStandardAgreement)){
                return false;
            }
            return Integer.parseInt(hasStandardAgreement) == 1;
        }
        /**
         * Same rule: only "1" means channels must be chosen.
         */
        public boolean isShowChannerSupport() {
            if(TextUtils.isEmpty(channerSupport)){
                return false;
            }
            return Integer.parseInt(channerSupport) == 1;
        }
        /**
         * Same rule: only "1" means immediate push is offered.
         */
        public boolean isSendInsSupport() {
            if(TextUtils.isEmpty(sendInsSupport)){
                return false;
            }
            return Integer.parseInt(sendInsSupport) == 1;
        }
    }

    /**
     * Current setting values for one alarm type, matched to a display entry by alarmType.
     */
    public class DvrSettingValue implements Serializable {
        /**
         * liveSwitch : 1
         * sendInsSwitch : 1
         * attachmentTypes : 2
         * alarmType : 1
         * liveChanner : 2
         * sendInsChanner : 2
         */

        public String liveSwitch;
        public String sendInsSwitch;//开启关闭立即上传
        public String attachmentTypes;
        public String alarmType;
        public String liveChanner;//直播通道
        public String sendInsChanner;


        /**
         * Empty or null attachmentTypes defaults to 2 rather than 0; otherwise the parsed value,
         * so "3" gives 3.
         */
        public int getAttachmentType() {
            if(TextUtils.isEmpty(attachmentTypes)){
                return 2;
            }
            return Integer.parseInt(attachmentTypes);
        }
        /**
         * Only "1" turns immediate upload on; empty text gives false.
         */
        public boolean isSendInsSwitch() {
            if(TextUtils.isEmpty(sendInsSwitch)){
                return false;
            }
            return Integer.parseInt(sendInsSwitch) == 1;
        }
    }

    public class CameraConfigs implements Serializable {
        /**
         * enable : 1
         * channel : 1
         * name : ADAS高清录像
         * channelName : 前路录像
         */

        public String enable;
        public String channel;
        public String name;
        public String channelName;

        /**
         * Selection state, false until set.
         */
        public boolean isSel;

        /**
         * The default differs here: empty or null enable counts as enabled, while the other
         * helpers default to false.
         */
        public boolean isCameraEnable() {
            if(TextUtils.isEmpty(enable)){
                return true;
            }
            return Integer.parseInt(enable) == 1;
        }
    }
}
