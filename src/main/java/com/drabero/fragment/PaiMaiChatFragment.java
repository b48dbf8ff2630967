package com.drabero.fragment;

/**
 * 拍卖洽谈页：我的私信会话（拍品详情里的“洽购”会发到私信），点会话进入私信聊天。
 * 列表、翻页和进入聊天都用消息页（NoticeFragment）。
 */
public class PaiMaiChatFragment extends NoticeFragment {
}
