package it.sysaza.acpasswordlockfree;

/**
 * This enum defines the modes in which a password list element
 * can be handled.
 */
public enum ItemMode { VIEW, EDIT, NEW, DELETE };
