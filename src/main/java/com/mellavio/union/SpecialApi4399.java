/*
 * Collects the string names and integer result codes for extra 4399 SDK features: assistant
 * function queries, sharing, cloud picture upload, payment and account-binding checks, and QR-code
 * login. Function names and parameter keys are plain strings matched by value. Result codes are
 * small integers whose meaning depends on which call returned them. The nested AssiFunc class
 * lists numeric assistant function IDs and turns each one into a short display label.
 */
package com.mellavio.union;

/**
 * 4399 特殊 API
 */
public class SpecialApi4399 {
    /* SSJJSDK版本*/
    public static final String Ssjj_SDK_API_VERSION                                 = "3.7.14.0";

    /* SSJJSDK Assi版本*/
    public static final String Ssjj_ASSI_API_VERSION                                = "3.7.6.0" ;

    /* 查询SSJJSDK Assi是否支持某个功能函数名*/
    public static final String API_4399CheckAssiSupportFunc                         = "4399CheckAssiFupportFunc";

    /* SSJJSDK Assi支持功能列表函数名*/
    public static final String API_4399AssiSupportFunc                              = "4399AssiSupportFunc";

    /* SSJJSDK 分享函数名*/
    public static final String API_4399Share                                        = "4399Share";


    /** 查询SSJJSDK Assi是否支持某个功能 返回码 */

    /** SSjj assi初始化失败*/
    public static final int    CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED               = 0;

    /** SSjj assi初始化成功*/
    public static final int    CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED              = 1;

    /* SSJJSDK Assi支持功能列表 key名*/
    public static final String KEY_ASSI_FUNCS                                       = "4399_api_assi_funcs";



    /* 分享功能参数 键名*/
    public static final String PARAM_KEY_SHARE_TYPE                                 = "4399_param_share_type";

    /* 分享 商品标题 键名*/
    public static final String PARAM_KEY_SHARE_ITEM_TITLE                           = "4399_param_share_item_title";

    /* 分享 商品描述 键名*/
    public static final String PARAM_KEY_SHARE_ITEM_DESC                            = "4399_param_share_item_desc";

    /* 分享 商品跳转链接 键名*/
    public static final String PARAM_KEY_SHARE_ITEM_LINK                            = "4399_param_share_item_link";

    /* 分享 商品图片链接 键名*/
    public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH                      = "4399_param_share_item_image_path";

    /* 分享 商品链接追加参数 键名*/
    public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS                    = "4399_param_share_item_is_add_params";

    /* 0:失败 1:成功 2:取消 3:加载中*/
    public static final int    CODE_FAILED                                          = 0;
    /**
     * The value 1 also appears as CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED and CODE_PAY_SUPPORT, so
     * a bare code of 1 must be read together with the call that produced it.
     */
    public static final int    CODE_SUCCEED                                         = 1;
    public static final int    CODE_CANCLE                                          = 2;
    public static final int    CODE_LOADING                                         = 3;

    /* 云上传 */
    /** 是否支持云上传 */
    public static final String API_4399UploadPictureFunc                            = "4399UploadPictureFunc";
    /** 是否压缩*/
    public static final String PARAM_KEY_UPLOAD_IS_SHRINK                           = "4399_param_upload_is_shrink";
    /** 图片路径*/
    public static final String PARAM_KEY_UPLOAD_PICTURE                             = "4399_param_upload_picture";
    /** 进度消息：总数量*/
    public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS                       = "4399_api_upload_loading_total_funcs";
    /** 进度消息：当前编号*/
    public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS                     = "4399_api_upload_loading_current_funcs";



    /** 支付功能 */
    /** 是否支持支付 */
    public static final String API_4399SenselessIsSupportPay                        = "4399SenselessIsSupportPay";
    /** 查询绑定情况 */
    public static final String API_4399SenselessGetBindInfo                         = "4399SenselessGetBindInfo";
    /** 无感账号设置 */
    public static final String API_4399SenselessAccountSetFunc                      = "4399SenselessAccountSetFunc";

    /** 查询绑定情况 参数*/
    public static final String PARAM_KEY_SENSELESS_GET_BINDINFO                     = "4399_param_get_bindinfo";

    /** 支持支付 返回码 */
    public static final int    CODE_PAY_SUPPORT                                     = 1;


    /** 不支持支付 返回码*/
    public static final int    CODE_PAY_NOT_SUPPORT                                 = 2;


    /** 与用户绑定情况*/
    /** 用户没有绑定无感账号*/
    public static final int    CODE_SUCCESS_SENSELESS_UNBIND                        = 4;

    /** 用户有绑定无感账号*/
    public static final int    CODE_SUCCESS_SENSELESS_BINDED                        = 5;

    /** 二维码扫码登录*/

    /** 二维码（用户登录）地址*/
    public static final String PARAM_KEY_QRC_URL                                    = "4399_param_qrc_url";
    /** 通知扫码登录*/
    public static final String API_4399LoginByQRCodeFunc                            = "4399LoginByQRCodeFunc";

    /** 通知确认扫码登录*/
    public static final String API_4399ConfirmQRCodeLoginFunc                       = "4399ConfirmQRCodeLoginFunc";

    /**
     * Assistant function IDs are grouped by thousands: 1xxx for sharing, 2xxx for notice, picture
     * and customer service, 3xxx for web pages, 4001 for hiding the menu and 5001 for the circle.
     * The IDs are not contiguous, so they cannot serve as array indexes.
     */
    public static class AssiFunc {

        /**
         * Maps an ID to a Chinese label through a switch whose cases are the constants declared
         * below. Java allows this because they are compile-time constants of this class. For
         * example, 2002 returns "图片" and 3006 returns "礼包". Any ID without a case, such as 6001,
         * keeps the default label.
         */
        public static String getNameById(int funcID) {
            // The label for IDs with no matching case. A newly added ID also gets it until a case
            // is written for it.
            String funcName = "新东西?";
            // Every case assigns and then breaks, so no case falls through into the next.
            switch (funcID) {
                case NOTICE:
                    funcName = "通知";
                    break;
                case WEB_USER:
                    funcName = "个人中心";
                    break;
                case WEB_BBS:
                    funcName = "论坛";
                    break;
                case WEB_CHARGE:
                    funcName = "充值";
                    break;
                case WEB_HOME:
                    funcName = "官网";
                    break;
                case WEB_ACTIVITY:
                    funcName = "活动";
                    break;
                case WEB_GIFT:
                    funcName = "礼包";
                    break;
                case MENU_HIDE:
                    funcName = "隐藏";
                    break;
                // SHOW_OCS is 2003 and SHOW_PIC is 2002, so the cases do not follow numeric order.
                // A new case can go anywhere in the switch.
                case SHOW_OCS:
                    funcName = "客服";
                    break;
                case SHOW_PIC:
                    funcName = "图片";
                    break;
                case SHARE_GAME:
                    funcName = "分享游戏";
                    break;
                case SHARE_IMG:
                    funcName = "分享图片";
                    break;
                case SHOW_SOCIETY:
                    funcName = "圈子";
                    break;
            }
            // Every path assigns a string literal, so the result is never null and callers can log
            // or show it without a check.
            return funcName;
        }

        /* 通知 */
        public static final int  NOTICE                                                 = 2001;

        /* 个人中心 */
        public static final int  WEB_USER                                               = 3001;

        /* 论坛 */
        public static final int  WEB_BBS                                                = 3002;

        /* 充值 */
        public static final int  WEB_CHARGE                                             = 3003;

        /* 官网 */
        public static final int  WEB_HOME                                               = 3004;

        /* 活动 */
        public static final int  WEB_ACTIVITY                                           = 3005;

        /* 礼包 */
        public static final int  WEB_GIFT                                               = 3006;

        /* 隐藏 */
        public static final int  MENU_HIDE                                              = 4001;

        /* 客服 */
        public static final int  SHOW_OCS                                               = 2003;

        /* 图片 */
        public static final int  SHOW_PIC                                               = 2002;

        /* 分享游戏 */
        public static final int  SHARE_GAME                                             = 1001;

        /* 分享图片 */
        public static final int  SHARE_IMG                                              = 1002;

        /* 圈子 */
        public static final int  SHOW_SOCIETY                                           = 5001;
    }

}
