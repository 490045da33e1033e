/*
 * Declares another empty public class, structurally identical to EmptyMarkerA.
 */
package unnamed;

public class EmptyMarkerB {}
