package hu.selvilin.pecamania;

/**
 * An active event to log a catch for (id, place).
 */
public class Event extends EventStatus
{
    public Event(int id, String label)
    {
        super(id, label);
    }
}
