/*
 * Payload type with no fields, for answers whose data carries nothing to read.
 */
package melnevex.lib.ookbeeme.service;

public class EmptyInfo {
}
