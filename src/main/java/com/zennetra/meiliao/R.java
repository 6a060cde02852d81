package com.zennetra.meiliao;

public final class R {
    public static final class anim {
        /** 先显示箭头朝下，然后箭头向上的动画 
         */
        public static final int pull_arrow_down=0x7f040000;
        /** 箭头向上到下的动画 
         */
        public static final int pull_arrow_up=0x7f040001;
        /** slide_in_from_right
         */
        public static final int push_left_in=0x7f040002;
        public static final int push_left_out=0x7f040003;
        public static final int push_right_in=0x7f040004;
        public static final int push_right_out=0x7f040005;
        /** Loading圈圈 
         */
        public static final int update_loading_progressbar_anim=0x7f040006;
    }
    public static final class attr {
        /**  
         * 外圆半径
         */
        public static final int radius=0x7f010000;
        /**  
         * 画笔粗细
         */
        public static final int strokeWidth=0x7f010001;
        /**  
         * 内部圆环颜色
         */
        public static final int circleColor=0x7f010002;
        /**  
         * 外部圆环颜色
         */
        public static final int ringColor=0x7f010003;
    }
    public static final class color {
        public static final int ALIZARIN=0x7f050011;
        public static final int AMETHYST=0x7f050012;
        public static final int ASPHALT=0x7f050009;
        public static final int ASPHALT_=0x7f05000a;
        public static final int BELIZE=0x7f05000d;
        public static final int BG=0x7f050010;
        public static final int EMERALD=0x7f050005;
        public static final int EMERALD_=0x7f050006;
        public static final int GREEN=0x7f05000b;
        public static final int PA=0x7f050014;
        public static final int PA_=0x7f050015;
        public static final int PB=0x7f050016;
        public static final int PB_=0x7f050017;
        public static final int PC=0x7f050018;
        public static final int PC_=0x7f050019;
        public static final int PD=0x7f05001a;
        public static final int PD_=0x7f05001b;
        public static final int PETER=0x7f050007;
        public static final int PETER_=0x7f050008;
        public static final int PURPLY=0x7f050013;
        public static final int SUNFLOWER=0x7f05000c;
        public static final int TURQUOISE=0x7f050003;
        public static final int TURQUOISE_=0x7f050004;
        public static final int WISTERIA=0x7f05000e;
        public static final int WISTERIA_=0x7f05000f;
        public static final int abc_search_url_text_normal=0x7f050000;
        public static final int abc_search_url_text_pressed=0x7f050002;
        public static final int abc_search_url_text_selected=0x7f050001;
        public static final int blue=0x7f05001d;
        public static final int colordddd=0x7f05001c;
        public static final int gray=0x7f05001e;
        public static final int text_color=0x7f05001f;
        public static final int text_color1=0x7f050020;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.

         Default screen margins, per the Android Design guidelines.
         
         */
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
        /**
         * 按钮的高度
         */
        public static final int button_margin=0x7f060002;
    }
    public static final class drawable {
        public static final int bg_topbar_shadow=0x7f020000;
        /**
         * 绿宝石 通用
         */
        public static final int btn_a_comm_bg=0x7f020001;
        public static final int btn_a_selected_bg=0x7f020002;
        public static final int btn_a_selector=0x7f020003;
        /** 沥青
         */
        public static final int btn_asphalt_comm_bg=0x7f020004;
        public static final int btn_asphalt_selected_bg=0x7f020005;
        public static final int btn_asphalt_selector=0x7f020006;
        /**
         * 绯红 pa
         */
        public static final int btn_b_comm_bg=0x7f020007;
        public static final int btn_b_selected_bg=0x7f020008;
        public static final int btn_b_selector=0x7f020009;
        /**
         * 紫罗兰
         */
        public static final int btn_c_comm_bg=0x7f02000a;
        public static final int btn_c_selected_bg=0x7f02000b;
        public static final int btn_c_selector=0x7f02000c;
        /**
         * 南瓜
         */
        public static final int btn_d_comm_bg=0x7f02000d;
        public static final int btn_d_selected_bg=0x7f02000e;
        public static final int btn_d_selector=0x7f02000f;
        /**
         * 翡翠
         */
        public static final int btn_emerald_comm_bg=0x7f020010;
        public static final int btn_emerald_selected_bg=0x7f020011;
        public static final int btn_emerald_selector=0x7f020012;
        public static final int btn_filter_cover=0x7f020013;
        public static final int btn_lightgreen_bg=0x7f020014;
        public static final int btn_lightgreen_bg_pressed=0x7f020015;
        /**
         * 彼得河
         */
        public static final int btn_peter_comm_bg=0x7f020016;
        public static final int btn_peter_selected_bg=0x7f020017;
        public static final int btn_peter_selector=0x7f020018;
        public static final int btn_recorder_video_text=0x7f020019;
        /**
         * 湖蓝
         */
        public static final int btn_turquoise_comm_bg=0x7f02001a;
        public static final int btn_turquoise_selected_bg=0x7f02001b;
        public static final int btn_turquoise_selector=0x7f02001c;
        /**
         * 紫藤
         */
        public static final int btn_wisteria_comm_bg=0x7f02001d;
        public static final int btn_wisteria_selected_bg=0x7f02001e;
        public static final int btn_wisteria_selector=0x7f02001f;
        public static final int button_globaldialog=0x7f020020;
        public static final int button_status_color=0x7f020021;
        public static final int heibeijing=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int man=0x7f020024;
        public static final int picture_cut_button_normal=0x7f020025;
        public static final int play=0x7f020026;
        public static final int recorder_success_progress=0x7f020027;
        public static final int round_corner_filter_cover_nomarl=0x7f020028;
        public static final int round_corner_filter_cover_press=0x7f020029;
        public static final int round_corner_filter_cover_selected=0x7f02002a;
        public static final int round_corner_filter_gray=0x7f02002b;
        public static final int video_text01=0x7f02002c;
        public static final int video_text02=0x7f02002d;
        public static final int video_text03=0x7f02002e;
        public static final int video_text04=0x7f02002f;
        public static final int woman=0x7f020030;
        /** Listview footer 目标图
         */
        public static final int xlistview_arrow=0x7f020031;
        /** Xlistview 转动圈圈
         */
        public static final int xsearch_loading=0x7f020032;
        /** Listview header 目标图
         */
        public static final int xsearch_msg_pull_arrow_down=0x7f020033;
        public static final int draw_temp=0x7f020034;
        public static final int list_backgroud_normal=0x7f020035;
        public static final int transparent=0x7f020036;
    }
    public static final class id {
        /** 闪聊 fragment
         */
        public static final int FocusList_frag=0x7f090114;
        /** 闪聊 fragment
         */
        public static final int FriendList_frag=0x7f090113;
        /** ListView
         */
        public static final int ListView=0x7f090011;
        public static final int MsgList_frag=0x7f090112;
        public static final int Reg_et_code=0x7f09006a;
        public static final int Reg_et_pass=0x7f09003f;
        public static final int Reg_et_phonenum=0x7f09003d;
        public static final int Reg_tv_1=0x7f09006b;
        public static final int Reg_tv_2=0x7f09006c;
        public static final int Reg_tv_code=0x7f090069;
        public static final int Reg_tv_pass=0x7f09003e;
        public static final int Reg_tv_phonenum=0x7f09003c;
        /** 布局
         */
        public static final int RelativeLayout=0x7f0900ab;
        public static final int accept_bnt_close=0x7f090095;
        public static final int accept_bnt_info=0x7f090093;
        public static final int accept_bnt_ok=0x7f090096;
        public static final int accept_bnt_username=0x7f090092;
        public static final int accept_iv_pic=0x7f090091;
        public static final int baseweb_linear_header_container=0x7f090000;
        public static final int baseweb_loading_indicator=0x7f090003;
        public static final int baseweb_webview=0x7f090002;
        public static final int bottom_layout=0x7f090115;
        public static final int bt_addfocus=0x7f090079;
        public static final int bt_bak=0x7f090001;
        public static final int bt_delete=0x7f0900d1;
        public static final int bt_edit=0x7f090017;
        /** 编辑-返回
         */
        public static final int bt_edit_bak=0x7f090012;
        public static final int bt_find=0x7f090031;
        /** 忘记密码相关
         */
        public static final int bt_find_bak=0x7f090027;
        public static final int bt_find_login=0x7f090028;
        public static final int bt_find_sendcode=0x7f09002c;
        public static final int bt_findsendcodeLayout=0x7f09002b;
        /** 登录相关
         */
        public static final int bt_login=0x7f090041;
        public static final int bt_msg=0x7f09008a;
        public static final int bt_nanLayout=0x7f090032;
        public static final int bt_no=0x7f090034;
        public static final int bt_nvLayout=0x7f090007;
        public static final int bt_reg=0x7f09003b;
        public static final int bt_searchs=0x7f0900a9;
        public static final int bt_send=0x7f09000f;
        public static final int bt_sendcode=0x7f090068;
        public static final int bt_sendcodeLayout=0x7f090067;
        public static final int bt_sex1=0x7f09006d;
        public static final int bt_sex2=0x7f09006e;
        public static final int bt_shengyingno=0x7f090005;
        public static final int bt_shengyingyes=0x7f090004;
        public static final int bt_title=0x7f0900ac;
        /** 小视频
         */
        public static final int bt_video=0x7f09000d;
        public static final int bt_videono=0x7f09000a;
        public static final int bt_videoyes=0x7f090009;
        public static final int bt_yes=0x7f090033;
        public static final int bt_zhendongno=0x7f090008;
        public static final int bt_zhendongyes=0x7f090006;
        public static final int bt_zpasswrod=0x7f090040;
        public static final int chat_bnt_close=0x7f0900a8;
        /** 用户-聊天
         */
        public static final int chat_title=0x7f09000c;
        public static final int chat_tv_camera=0x7f09009c;
        public static final int chat_tv_speak=0x7f09009d;
        public static final int chat_vv_view=0x7f090099;
        public static final int connect_bnt_close=0x7f09008f;
        public static final int connect_iv_pic=0x7f09008c;
        public static final int connect_tv_state=0x7f09008e;
        public static final int connect_tv_username=0x7f09008d;
        public static final int de_code=0x7f0900bc;
        public static final int de_images=0x7f0900d0;
        public static final int de_text=0x7f0900cf;
        public static final int de_text0=0x7f0900bb;
        public static final int de_text1=0x7f0900bd;
        public static final int de_text2=0x7f0900f4;
        public static final int dialog_generic_btn_button1=0x7f0900c6;
        public static final int dialog_generic_btn_button2=0x7f0900c7;
        public static final int dialog_generic_btn_button3=0x7f0900c8;
        public static final int dialog_generic_htv_message=0x7f0900c4;
        public static final int dialog_generic_htv_title=0x7f0900c1;
        public static final int dialog_generic_layout_bottom=0x7f0900c5;
        public static final int dialog_generic_layout_content=0x7f0900c3;
        public static final int dialog_generic_layout_root=0x7f0900be;
        public static final int dialog_generic_layout_title=0x7f0900c0;
        public static final int dialog_generic_layout_top=0x7f0900bf;
        public static final int dialog_generic_view_titleline=0x7f0900c2;
        public static final int edit_et_npass=0x7f090016;
        public static final int edit_et_opass=0x7f090014;
        public static final int edit_tv_npass=0x7f090015;
        public static final int edit_tv_opass=0x7f090013;
        /** 用户-聊天 发送聊天的内容
         */
        public static final int et_sendmessage=0x7f09000e;
        public static final int filter_item_cover=0x7f09012e;
        public static final int filter_item_image=0x7f09012d;
        public static final int find_et_code=0x7f09002e;
        public static final int find_et_pass=0x7f090030;
        public static final int find_et_phonenum=0x7f09002a;
        public static final int find_tv_code=0x7f09002d;
        public static final int find_tv_pass=0x7f09002f;
        public static final int find_tv_phonenum=0x7f090029;
        public static final int focus_item_iv_avatar=0x7f090131;
        public static final int focus_item_layout=0x7f09012f;
        public static final int focus_item_layout_avatar=0x7f090130;
        public static final int focus_item_layout_icon=0x7f090139;
        public static final int focus_item_layout_videonum=0x7f090132;
        public static final int focus_item_tv_address=0x7f090134;
        public static final int focus_item_tv_age=0x7f090136;
        public static final int focus_item_tv_height=0x7f090137;
        public static final int focus_item_tv_name=0x7f090133;
        public static final int focus_item_tv_sexs=0x7f090135;
        public static final int focus_item_tv_text=0x7f09013a;
        public static final int focus_item_tv_weight=0x7f090138;
        public static final int focuslist_radiobtn=0x7f090111;
        public static final int frame_local_area=0x7f09009f;
        public static final int friend_item_iv_avatar=0x7f09013d;
        public static final int friend_item_layout=0x7f09013b;
        public static final int friend_item_layout_avatar=0x7f09013c;
        public static final int friend_item_layout_icon=0x7f090145;
        public static final int friend_item_layout_videonum=0x7f09013e;
        public static final int friend_item_tv_address=0x7f090140;
        public static final int friend_item_tv_age=0x7f090142;
        public static final int friend_item_tv_distance=0x7f090146;
        public static final int friend_item_tv_height=0x7f090143;
        public static final int friend_item_tv_name=0x7f09013f;
        public static final int friend_item_tv_sexs=0x7f090141;
        public static final int friend_item_tv_weight=0x7f090144;
        public static final int friendlist_radiobtn=0x7f090110;
        public static final int house_video_two=0x7f09015b;
        public static final int icon=0x7f0900f5;
        public static final int idCheck=0x7f09006f;
        public static final int imagefactory_btn_left=0x7f090039;
        public static final int imagefactory_btn_right=0x7f09003a;
        public static final int imagefactory_btn_xuanzhuan1=0x7f090036;
        public static final int imagefactory_crop_civ_display=0x7f090128;
        public static final int imagefactory_crop_pb_progressbar=0x7f090129;
        public static final int imagefactory_fliter_item_1=0x7f09012b;
        public static final int imagefactory_fliter_riv_image=0x7f09012a;
        /** 用户-编辑（图片）
         */
        public static final int imagefactory_header=0x7f090035;
        public static final int imagefactory_layout_bottom=0x7f090037;
        public static final int imagefactory_vf_viewflipper=0x7f090038;
        public static final int include_member_avatar_block0=0x7f09001e;
        public static final int include_member_avatar_block1=0x7f09001f;
        public static final int include_member_avatar_block2=0x7f090020;
        public static final int include_member_avatar_block3=0x7f090021;
        public static final int include_member_avatar_block4=0x7f090022;
        public static final int info_button=0x7f0900cd;
        public static final int info_et_height=0x7f0900ca;
        public static final int info_et_nian=0x7f0900cc;
        public static final int info_et_width=0x7f0900cb;
        public static final int iv_userhead=0x7f0900b9;
        public static final int jiancha=0x7f09011e;
        public static final int kefu=0x7f090121;
        public static final int layout_contact_list=0x7f090010;
        public static final int linearLayout1=0x7f090117;
        public static final int linear_avatars=0x7f09001d;
        public static final int llItem=0x7f0900b6;
        public static final int ll_surface=0x7f09009a;
        public static final int loading_indicator=0x7f09012c;
        public static final int loadingdialog_htv_text=0x7f0900c9;
        public static final int loadingdialog_htv_text1=0x7f0900d5;
        public static final int loadingdialog_htv_text2=0x7f0900d6;
        public static final int loadingdialog_htv_text3=0x7f0900d7;
        public static final int loadingdialog_htv_text4=0x7f0900e9;
        public static final int loadingdialog_ll=0x7f0900d4;
        public static final int loadingdialog_name_text1=0x7f0900d2;
        public static final int loadingdialog_name_text2=0x7f0900d3;
        public static final int loadingdialog_sign_text1=0x7f0900e3;
        public static final int loadingdialog_sign_text2=0x7f0900e4;
        public static final int lt_time=0x7f0900b7;
        public static final int main_message=0x7f09004d;
        /** 主界面菜单
         */
        public static final int main_radio_group=0x7f090047;
        public static final int me_bt_fort=0x7f090100;
        public static final int me_frag=0x7f090045;
        public static final int me_ll_edit=0x7f090106;
        public static final int me_ll_editinfo=0x7f09010a;
        public static final int me_ll_editsign=0x7f09010d;
        public static final int me_ll_userphoto=0x7f090102;
        public static final int me_lt_videolist=0x7f09010e;
        public static final int me_radiobtn=0x7f09004b;
        public static final int me_rl_info=0x7f090107;
        public static final int me_rl_name=0x7f090103;
        public static final int me_rl_sign=0x7f09010b;
        public static final int me_tv_expr=0x7f0900fd;
        public static final int me_tv_fort=0x7f0900fe;
        public static final int me_tv_id=0x7f0900fa;
        public static final int me_tv_info_1=0x7f090108;
        public static final int me_tv_info_2=0x7f090109;
        public static final int me_tv_name1=0x7f090104;
        public static final int me_tv_name2=0x7f090105;
        public static final int me_tv_shouyi=0x7f0900f9;
        public static final int me_tv_sign=0x7f09010c;
        public static final int me_tv_tixian=0x7f0900ff;
        public static final int me_tv_videoPrice=0x7f0900fb;
        public static final int meigui_text=0x7f0900ce;
        public static final int msg_frag=0x7f090042;
        public static final int msg_item_iv_avatar=0x7f090149;
        public static final int msg_item_layout=0x7f090147;
        public static final int msg_item_layout_avatar=0x7f090148;
        public static final int msg_item_tv_msg=0x7f09014d;
        public static final int msg_item_tv_name=0x7f09014c;
        public static final int msg_item_tv_num=0x7f09014a;
        public static final int msg_item_tv_time=0x7f09014b;
        public static final int msg_radiobtn=0x7f090048;
        public static final int msglist_radiobtn=0x7f09010f;
        public static final int nearby_frag=0x7f090043;
        public static final int nearby_item_iv_avatar=0x7f090150;
        public static final int nearby_item_layout=0x7f09014e;
        public static final int nearby_item_layout_avatar=0x7f09014f;
        public static final int nearby_item_layout_icon=0x7f090153;
        public static final int nearby_item_layout_videonum=0x7f090151;
        public static final int nearby_item_tv_address=0x7f090154;
        public static final int nearby_item_tv_age=0x7f090156;
        public static final int nearby_item_tv_distance=0x7f090159;
        public static final int nearby_item_tv_height=0x7f090157;
        public static final int nearby_item_tv_name=0x7f090152;
        public static final int nearby_item_tv_sexs=0x7f090155;
        public static final int nearby_item_tv_weight=0x7f090158;
        public static final int nearby_radiobtn=0x7f090049;
        public static final int nearby_search=0x7f090116;
        public static final int outlogin=0x7f090122;
        public static final int pass=0x7f090120;
        public static final int payros=0x7f090118;
        public static final int photo_iv_userphoto=0x7f090081;
        public static final int photo_rl_userphoto=0x7f090080;
        public static final int photo_tv_userphoto=0x7f090101;
        public static final int play_cancel=0x7f09001b;
        public static final int play_ok=0x7f090023;
        public static final int playvideo_iv_pic=0x7f090055;
        public static final int playvideo_iv_play=0x7f090057;
        public static final int playvideo_tasks_view=0x7f090058;
        public static final int playvideo_tv_video=0x7f090056;
        public static final int preview_video=0x7f090025;
        public static final int preview_video_parent=0x7f090024;
        public static final int previre_play=0x7f090026;
        public static final int price10=0x7f0900ee;
        public static final int price100=0x7f0900f3;
        public static final int price2=0x7f0900ea;
        public static final int price20=0x7f0900ef;
        public static final int price4=0x7f0900eb;
        public static final int price40=0x7f0900f0;
        public static final int price6=0x7f0900ec;
        public static final int price60=0x7f0900f1;
        public static final int price8=0x7f0900ed;
        public static final int price80=0x7f0900f2;
        public static final int qingchu=0x7f09011d;
        public static final int qingkongxiaoxi=0x7f09011f;
        /** 问券调查
         */
        public static final int question=0x7f090059;
        public static final int questionsub=0x7f09005a;
        /** 录像
         */
        public static final int recorder_flashlight=0x7f09005b;
        public static final int recorder_flashlight_parent=0x7f09001a;
        public static final int recorder_frontcamera=0x7f09005c;
        public static final int recorder_next=0x7f090060;
        public static final int recorder_progress=0x7f09005d;
        public static final int recorder_progress_progressbar=0x7f090065;
        public static final int recorder_progress_progresstext=0x7f090066;
        public static final int recorder_progress_text=0x7f090063;
        public static final int recorder_surface_parent=0x7f090061;
        public static final int recorder_surface_state=0x7f090062;
        public static final int recorder_text=0x7f090064;
        public static final int recorder_bottom=0x7f09005e;
        public static final int recorder_cancel=0x7f09005f;
        public static final int refresh_root=0x7f0900f8;
        public static final int rl_bottom=0x7f090089;
        public static final int rl_ed_text3=0x7f0900b0;
        public static final int rl_layout=0x7f09000b;
        public static final int search_lt=0x7f0900d8;
        public static final int search_ok=0x7f0900d9;
        public static final int search_tv_hy=0x7f0900e2;
        public static final int search_tv_jl=0x7f0900e0;
        public static final int search_tv_ml=0x7f0900e1;
        public static final int search_tv_new=0x7f0900e8;
        public static final int search_tv_order=0x7f0900e6;
        public static final int search_tv_rq=0x7f0900e7;
        public static final int search_tv_sex=0x7f0900da;
        public static final int search_tv_sexnan=0x7f0900dc;
        public static final int search_tv_sexnv=0x7f0900db;
        public static final int search_tv_zone=0x7f0900dd;
        public static final int search_tv_zonecity=0x7f0900de;
        public static final int search_tv_zonets=0x7f0900df;
        public static final int setting_account_bind_cancel=0x7f090126;
        public static final int setting_account_bind_confirm=0x7f090127;
        public static final int setting_account_bind_text=0x7f090125;
        /** 用户设置
         */
        public static final int setting_frag=0x7f090046;
        public static final int setting_radiobtn=0x7f09004c;
        /**
         * 摄像头
         */
        public static final int surface_local=0x7f0900a0;
        public static final int surface_remote=0x7f09009b;
        public static final int text=0x7f0900f7;
        public static final int title=0x7f0900f6;
        public static final int tixianrmb=0x7f090119;
        public static final int tixing=0x7f09011b;
        public static final int toast_text=0x7f0900e5;
        public static final int tv_chatcontent=0x7f0900ba;
        public static final int tv_expr1=0x7f090018;
        public static final int tv_expr2=0x7f090019;
        public static final int tv_info=0x7f09016e;
        public static final int tv_pay1=0x7f09004e;
        public static final int tv_pay2=0x7f09004f;
        public static final int tv_pay3=0x7f090050;
        public static final int tv_pay4=0x7f090051;
        public static final int tv_pay5=0x7f090052;
        public static final int tv_pay6=0x7f090053;
        public static final int tv_sendtime=0x7f0900b8;
        public static final int tv_state=0x7f09016d;
        public static final int tv_username=0x7f090054;
        public static final int txt_time=0x7f09009e;
        public static final int update_progress=0x7f09016f;
        public static final int user_lt_videolist=0x7f090088;
        public static final int user_rl_info=0x7f090084;
        public static final int user_rl_name=0x7f090082;
        public static final int user_rl_sign=0x7f090086;
        public static final int user_tv_distance=0x7f09007f;
        public static final int user_tv_expr=0x7f09007b;
        public static final int user_tv_fort=0x7f09007e;
        public static final int user_tv_id=0x7f09007a;
        public static final int user_tv_info=0x7f090085;
        public static final int user_tv_name=0x7f090083;
        public static final int user_tv_online=0x7f09007c;
        public static final int user_tv_sign=0x7f090087;
        public static final int user_tv_title=0x7f090078;
        public static final int user_tv_videoPrice=0x7f09007d;
        public static final int video_Tv_name=0x7f090098;
        public static final int video_bnt_isclosecamera=0x7f0900a5;
        public static final int video_bnt_isclosespeak=0x7f0900a6;
        public static final int video_bnt_switch=0x7f0900a3;
        public static final int video_fabu=0x7f090123;
        public static final int video_frag=0x7f090044;
        public static final int video_item_Lo_footer=0x7f090163;
        public static final int video_item_Lo_header=0x7f09015e;
        public static final int video_item_bt_payvideo=0x7f090164;
        public static final int video_item_bt_toinfo=0x7f090167;
        public static final int video_item_bt_tomsg=0x7f090166;
        public static final int video_item_bt_tovideo=0x7f090165;
        public static final int video_item_iv_avatar=0x7f09015c;
        public static final int video_item_iv_play=0x7f090168;
        public static final int video_item_tasks_view=0x7f090169;
        public static final int video_item_tv_address=0x7f090161;
        public static final int video_item_tv_hotnum=0x7f090162;
        public static final int video_item_tv_info=0x7f090160;
        public static final int video_item_tv_name=0x7f09015f;
        public static final int video_item_tv_video=0x7f09015d;
        public static final int video_radiobtn=0x7f09004a;
        public static final int video_rl_accept=0x7f090090;
        /** 视频聊天提示框
         */
        public static final int video_rl_connect=0x7f09008b;
        public static final int video_search=0x7f090124;
        public static final int video_text_state=0x7f090094;
        public static final int videochat_lt_bottom=0x7f0900a1;
        public static final int videochat_lt_bottom1=0x7f0900a2;
        public static final int videochat_lt_bottom2=0x7f0900a4;
        public static final int videochat_lt_bottom3=0x7f0900a7;
        public static final int videochat_lt_head=0x7f090097;
        public static final int videolist_item_iv_avatar=0x7f09016a;
        public static final int videolist_item_iv_play=0x7f09016b;
        public static final int videolist_item_rl=0x7f09015a;
        public static final int videolist_item_tv_del=0x7f0900fc;
        /** 用户视频播放
         */
        public static final int videolisttext_item_iv_play=0x7f09016c;
        public static final int vipcontent1=0x7f090071;
        public static final int vipcontent2=0x7f090073;
        public static final int vipcontent3=0x7f090075;
        public static final int vipcontent4=0x7f090077;
        public static final int viptitle1=0x7f090070;
        public static final int viptitle2=0x7f090072;
        public static final int viptitle3=0x7f090074;
        public static final int viptitle4=0x7f090076;
        public static final int welcome_linear_ctrlbar=0x7f09001c;
        public static final int wenti=0x7f09011c;
        public static final int wi_bnt_dhrmb=0x7f0900b4;
        public static final int wi_bnt_shenqingtixian=0x7f0900b5;
        public static final int wi_bnt_tixianjilu=0x7f0900ad;
        public static final int wi_ed_text3=0x7f0900b1;
        public static final int wi_ed_text4=0x7f0900b2;
        public static final int wi_ed_text5=0x7f0900b3;
        public static final int wi_text1=0x7f0900ae;
        public static final int wi_text2=0x7f0900af;
        public static final int xListView=0x7f0900aa;
        public static final int xlistview_footer_content=0x7f090170;
        public static final int xlistview_footer_hint_textview=0x7f090172;
        public static final int xlistview_footer_progressbar=0x7f090171;
        public static final int xlistview_header_arrow=0x7f090177;
        public static final int xlistview_header_content=0x7f090173;
        public static final int xlistview_header_hint_textview=0x7f090175;
        public static final int xlistview_header_progressbar=0x7f090178;
        public static final int xlistview_header_text=0x7f090174;
        public static final int xlistview_header_time=0x7f090176;
        public static final int yinshi=0x7f09011a;
    }
    public static final class layout {
        /** 网页
         */
        public static final int activity_baseweb=0x7f030000;
        /** 设置
         */
        public static final int activity_callset=0x7f030001;
        public static final int activity_chat=0x7f030002;
        /** 修改密码
         */
        public static final int activity_editpass=0x7f030003;
        public static final int activity_expr=0x7f030004;
        /** 手机视频录制
         */
        public static final int activity_ffmpeg_preview=0x7f030005;
        /** 找回密码
         */
        public static final int activity_findpass=0x7f030006;
        public static final int activity_hide=0x7f030007;
        /** 用户编辑-图片编辑
         */
        public static final int activity_imagefactory=0x7f030008;
        /** 登录
         */
        public static final int activity_login=0x7f030009;
        /** Main
         */
        public static final int activity_main=0x7f03000a;
        /** 充值钻石
         */
        public static final int activity_pay=0x7f03000b;
        public static final int activity_paytop=0x7f03000c;
        /** 视频播放
         */
        public static final int activity_playvideo=0x7f03000d;
        /** 问券调查
         */
        public static final int activity_question=0x7f03000e;
        public static final int activity_recorder=0x7f03000f;
        public static final int activity_recorder_progress=0x7f030010;
        /** 注册
         */
        public static final int activity_registr=0x7f030011;
        /** 注册协议
         */
        public static final int activity_registrxy=0x7f030012;
        /** 用户群组
         */
        public static final int activity_usergroup=0x7f030013;
        /** 闪聊 用户详细
         */
        public static final int activity_userinfo=0x7f030014;
        /** 详细-接受
         */
        public static final int activity_videoaccept=0x7f030015;
        public static final int activity_videochat=0x7f030016;
        public static final int activity_videopay=0x7f030017;
        /** 欢迎
         */
        public static final int activity_welcome=0x7f030018;
        public static final int activity_withdrawmoney=0x7f030019;
        public static final int activity_withdrawmoneylog=0x7f03001a;
        public static final int chatting_item_msg_text_left=0x7f03001b;
        public static final int chatting_item_msg_text_right=0x7f03001c;
        /** 提现提示框
         */
        public static final int common_codewitdraw_diloag=0x7f03001d;
        public static final int common_dialog_generic=0x7f03001e;
        /** 对话框
         */
        public static final int common_flipping_loading_diloag=0x7f03001f;
        /** 个人备注信息
         */
        public static final int common_info_loading_diloag=0x7f030020;
        /** 魅柜
         */
        public static final int common_meigui_loading_diloag=0x7f030021;
        /**
         * 消息-删除对话窗
         */
        public static final int common_msglist_delete_diloag=0x7f030022;
        public static final int common_name_loading_diloag=0x7f030023;
        public static final int common_photo_loading_diloag=0x7f030024;
        /** 搜索对话框
         */
        public static final int common_search_diloag=0x7f030025;
        public static final int common_sign_loading_diloag=0x7f030026;
        /** 提示框
         */
        public static final int common_toast=0x7f030027;
        public static final int common_update1_diloag=0x7f030028;
        public static final int common_update_diloag=0x7f030029;
        /** 视频 searchDialog
         */
        public static final int common_video_search_diloag=0x7f03002a;
        public static final int common_videoappraise_diloag=0x7f03002b;
        public static final int common_videolist_call_diloag=0x7f03002c;
        public static final int common_videoprice_loading_diloag=0x7f03002d;
        /** 提示框
         */
        public static final int common_witdraw_diloag=0x7f03002e;
        /** 客户端通知栏的布局
         */
        public static final int customer_notitfication_layout=0x7f03002f;
        public static final int fragment_focuslist=0x7f030030;
        public static final int fragment_friendlist=0x7f030031;
        public static final int fragment_me=0x7f030032;
        /** 私信
         */
        public static final int fragment_msg=0x7f030033;
        /** 私信消息列表
         */
        public static final int fragment_msglist=0x7f030034;
        public static final int fragment_nearby=0x7f030035;
        /** 设置
         */
        public static final int fragment_setting=0x7f030036;
        /** 视频
         */
        public static final int fragment_video=0x7f030037;
        public static final int global_dialog_tpl=0x7f030038;
        public static final int include_imagefactory_crop=0x7f030039;
        public static final int include_imagefactory_fliter=0x7f03003a;
        public static final int include_loading_indicator=0x7f03003b;
        public static final int listitem_filter_item=0x7f03003c;
        /** 闪聊-关注
         */
        public static final int listitem_focus=0x7f03003d;
        /** 闪聊-好友
         */
        public static final int listitem_friend=0x7f03003e;
        /** 私信消息列表
         */
        public static final int listitem_msg=0x7f03003f;
        /** 闪聊-最新
         */
        public static final int listitem_nearby=0x7f030040;
        /** null
         */
        public static final int listitem_null_text=0x7f030041;
        public static final int listitem_pfilter_item=0x7f030042;
        public static final int listitem_user=0x7f030043;
        /** 视频界面 -个人列表中的样式
         */
        public static final int listitem_video=0x7f030044;
        /** 个人-中视频列表
         */
        public static final int listitem_video_me=0x7f030045;
        public static final int listitem_video_null_text=0x7f030046;
        public static final int listitem_video_text=0x7f030047;
        public static final int listitem_withdraw=0x7f030048;
        /** 调查找到的用户列表
         */
        public static final int listitem_wuser=0x7f030049;
        public static final int softupdate_progress=0x7f03004a;
        public static final int xlistview_footer=0x7f03004b;
        public static final int xlistview_header=0x7f03004c;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int str_focus=0x7f070007;
        public static final int str_friend=0x7f070006;
        /** Tiao地址
         */
        public static final int str_gethttp_url=0x7f07000e;
        public static final int str_me=0x7f070004;
        public static final int str_msg=0x7f070001;
        /** 附近
         */
        public static final int str_nearby=0x7f070002;
        public static final int str_setting=0x7f070005;
        public static final int str_video=0x7f070003;
        public static final int soft_update_cancel=0x7f070011;
        public static final int soft_updating=0x7f070010;
        public static final int str_network=0x7f07000f;
        /**
         * 加载更多...
         */
        public static final int xlistview_footer_hint_normal=0x7f07000c;
        /**
         * 放开加载更多...
         */
        public static final int xlistview_footer_hint_ready=0x7f07000d;
        /**
         * 正在加载......
         */
        public static final int xlistview_header_hint_loading=0x7f07000a;
        /** 下拉刷新
         */
        public static final int xlistview_header_hint_normal=0x7f070008;
        /** 松开刷新
         */
        public static final int xlistview_header_hint_ready=0x7f070009;
        /** 最近更新:%1$s 
         */
        public static final int xlistview_header_last_time=0x7f07000b;
    }
    public static final class style {
        /**
         
            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.

            Base application theme, dependent on API level. This theme is replaced
                by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
        
         */
        public static final int AppBaseTheme=0x7f080000;
        /**
         
            Application theme.

            All customizations that are NOT specific to a particular API-level can go here.
        
         */
        public static final int AppTheme=0x7f080001;
        public static final int BaseDialog=0x7f080003;
        public static final int RowStyle=0x7f080004;
        public static final int Style_Dialog_Button=0x7f080006;
        public static final int Theme_Light_FullScreenDialogAct=0x7f080002;
        public static final int main_tab_bottom=0x7f080005;
        /**
         * loading dialog
         */
        public static final int Dialog_loading=0x7f080007;
        public static final int Dialog_loading_noDim=0x7f080008;
    }
    public static final class styleable {
        /** Attributes that can be used with a TasksCompletedView.
        <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #TasksCompletedView_circleColor com.zennetra.meiliao:circleColor}</code></td><td> 内部圆环颜色</td></tr>
        <tr><td><code>{@link #TasksCompletedView_radius com.zennetra.meiliao:radius}</code></td><td> 外圆半径</td></tr>
        <tr><td><code>{@link #TasksCompletedView_ringColor com.zennetra.meiliao:ringColor}</code></td><td> 外部圆环颜色</td></tr>
        <tr><td><code>{@link #TasksCompletedView_strokeWidth com.zennetra.meiliao:strokeWidth}</code></td><td> 画笔粗细</td></tr>
        </table>
        @see #TasksCompletedView_circleColor
        @see #TasksCompletedView_radius
        @see #TasksCompletedView_ringColor
        @see #TasksCompletedView_strokeWidth
         */
        public static final int[] TasksCompletedView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>This symbol is the offset where the {@link com.zennetra.meiliao.R.attr#circleColor}
          attribute's value can be found in the {@link #TasksCompletedView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.zennetra.meiliao:circleColor
        */        public static final int TasksCompletedView_circleColor=2;
        /**
          <p>This symbol is the offset where the {@link com.zennetra.meiliao.R.attr#radius}
          attribute's value can be found in the {@link #TasksCompletedView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          @attr name com.zennetra.meiliao:radius
        */        public static final int TasksCompletedView_radius=0;
        /**
          <p>This symbol is the offset where the {@link com.zennetra.meiliao.R.attr#ringColor}
          attribute's value can be found in the {@link #TasksCompletedView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          @attr name com.zennetra.meiliao:ringColor
        */        public static final int TasksCompletedView_ringColor=3;
        /**
          <p>This symbol is the offset where the {@link com.zennetra.meiliao.R.attr#strokeWidth}
          attribute's value can be found in the {@link #TasksCompletedView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          @attr name com.zennetra.meiliao:strokeWidth
        */        public static final int TasksCompletedView_strokeWidth=1;
    };
}
