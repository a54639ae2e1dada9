package com.galrero.h5browser.engine.interfaces.info;

/**
 * H5 资讯接口：页面经 PbEngine 注入的 pbEINFO 调用，由 PbINFOImpl 实现。
 * 请求的应答经页面所在界面的 1000 消息交给页面的 callback。
 */
public interface INFOInterface {
    /** 资讯列表（type 为 0 时取全部），返回请求号 */
    int infoRequestNewsList(int type);

    /** 资讯详情，返回请求号 */
    int infoRequestNewsDetail(String newsId);
}
