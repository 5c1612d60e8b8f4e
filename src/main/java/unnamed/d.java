package unnamed;

/**
 * Listener that a TaskRunner is given; it declares no callbacks.
 */
public interface d {

}
