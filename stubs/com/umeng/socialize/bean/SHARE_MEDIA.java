package com.umeng.socialize.bean;

/** Stand-in for the Umeng social SDK (QQ and WeChat sign-in, services that are not rebuilt here). */
public enum SHARE_MEDIA {
	QQ, WEIXIN, FACEBOOK
}
