package xh.ad.bean;

/**
 * Parameter type of XHADMethod; it carries no fields of its own.
 */
public class XHRegisterInfo {
}
