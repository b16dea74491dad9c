package xh.jh.base.info;

/**
 * Parameter type of XHADMethod; it carries no fields of its own.
 */
public class XHPayInfo {
}
