/*
 * Holds a single private name field and exposes no accessors.
 */
package melnevex.lib.ookbeeme.service;

public class ClientInfo {
	private String name;
}
