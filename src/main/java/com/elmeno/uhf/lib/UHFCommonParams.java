/*
 * Groups the string keys and integer values for UHF settings into nested holder classes, one per
 * setting: trigger key, result output mode, inventory prompts, duplicate-tag filtering and SDK
 * version. Every member is a compile-time constant, so the class holds no state and needs no call
 * order.
 */
package com.elmeno.uhf.lib;

/**
 * @ClassName UHFCommonParams
 * @Description  uhf公共参数
 */
public class UHFCommonParams {

    /**
     * 按键触发标签选中模式
     */
    public static final class TRIGGER_MODE {

        /**
         * KEY names the group, and the four TRIGGER_MODE_* strings below are the distinct choices
         * within it.
         */
        public static final String KEY ="trigger_mode";  /**键值**/

        public static final String TRIGGER_MODE_MAIN = "uhf_trigger_mode_main";     /**主触键**/

        public static final String TRIGGER_MODE_LEFT = "uhf_trigger_mode_left";     /**左触键**/

        public static final String TRIGGER_MODE_RIGHT = "uhf_trigger_mode_right";   /**右触键**/

        public static final String TRIGGER_MODE_BACK = "uhf_trigger_mode_black";    /**扳机键**/
    }


    /**
     * RF模式 扫描结果的输出方式
     */
    public static final class OUTPUT_MODE {

        public static final String KEY ="output_mode";    /**键值**/

        /**
         * A second-level key. The int constants below are the values it takes.
         */
        public static final String OUT_PUT_MODE = "uhf_output_mode";    /**只键值 存放在(KEY-OUT_PUT_MODE)**/

        /**
         * Output mode values are ints, unlike the string keys. Only 1 and 2 are defined, so any
         * other number matches neither constant.
         */
        public static final int VALUE_OUT_PUT_MODE_BROADCAST = 1;   /**发Broadcast**/

        public static final int VALUE_OUT_PUT_MODE_API = 2;         /**通过API获取标签**/

    }

    /**
     * RF工作声音模式
     */
    public static final class INV_PROMPT {

        public static final String KEY ="inv_prompt";           /**键值**/

        public static final String INV_PROMPT_LED = "uhf_inv_prompt_led";       /**LED**/

        public static final String INV_PROMPT_SOUND = "uhf_inv_prompt_sound";   /**提示音**/

        public static final String INV_PROMPT_VIBRATE = "uhf_inv_prompt_vibrate";/**震动**/

        /**
         * PROMPT_OFF and PROMPT_ON are the two int states shared by all three prompt keys above.
         */
        public final static int PROMPT_OFF  = 0;      /**关闭**/

        public final static int PROMPT_ON  = 1;       /**打开**/

    }



    /**
     * 防重复标签的过滤器
     */
    public static final class TAG_DUPLICATE_FILTER {

        /**
         * Unlike the other groups, the key strings here equal their own constant names.
         */
        public static final String KEY ="TAG_DUPLICATE_FILTER";          /**键值**/

        /**
         * Takes VALUE_TAG_DUPLICATE_DISABLE (0) or VALUE_TAG_DUPLICATE_ENABLE (1), the same 0/1
         * split as the prompt states.
         */
        public static final String PARAM_ENABLE_TAG_DUPLICATE_FILTER = "PARAM_ENABLE_TAG_DUPLICATE_FILTER";  /**是否开启过滤**/

        /**
         * 不过滤
         */
        public static final int VALUE_TAG_DUPLICATE_DISABLE = 0;

        /**
         * 过滤
         */
        public static final int VALUE_TAG_DUPLICATE_ENABLE = 1;
    }

    /**
     * sdk 版本
     */
    public static final class SDK{
        /**
         * Only the key names are held here. No version value itself is stored in this class.
         */
        public static final String KEY ="SDK";                  /**键值**/
        public static final String VERSION_NAME = "version_name";   /**键值 存放sdk 版本名称(KEY-VERSION_NAME)**/
        public static final String VERSION_CODE = "version_code";   /**键值 存放sdk 版本号(KEY-VERSION_CODE)**/
    }
}
