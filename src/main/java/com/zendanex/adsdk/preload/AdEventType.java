/*
 * Report types as lowercase constants; names such as ad_show, ad_meta and ad_installpkg equal the
 * event strings this SDK passes to AdReporter.
 */
package com.zendanex.adsdk.preload;

/**
 * The report types AdReporter sends.
 */
public enum AdEventType {
	error,
	error_preload,
	ad_show,
	ad_show_image,
	ad_click,
	ad_tracker,
	ad_getadresource,
	ad_install,
	ad_getadresource_timeused,
	ad_meta,
	ad_runningprocess,
	ad_userinfo,
	ad_load,
	ad_page_enter,
	ad_page_exit,
	ad_installpkg
}
