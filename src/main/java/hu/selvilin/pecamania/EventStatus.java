package hu.selvilin.pecamania;

/**
 * An (id, label) choice of a dialog list: ArrayAdapter shows toString(), the caller reads getId().
 * Event, Participant and Fish are the same pair under their own names.
 */
public class EventStatus
{
    private final int id;
    private final String label;

    public EventStatus(int id, String label)
    {
        this.id = id;
        this.label = label;
    }

    public int getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
