package unnamed;

/**
 * A runnable task.
 */
public interface Task extends Runnable {

}
