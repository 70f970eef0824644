package cn.com.callatro.shibei.bean;

import java.io.Serializable;

/**
 * A sort of event the report screen keeps a list of; the screen reads none of its members.
 */
public class EventSortBean implements Serializable {
}
