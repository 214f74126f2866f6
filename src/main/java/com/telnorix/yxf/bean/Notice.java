package com.telnorix.yxf.bean;

/** A queued order notice of the heartbeat (HeartbeatTask.queuedOrders). */
public class Notice {
}
