package hu.selvilin.pecamania;

/**
 * A participant of the chosen event (id, name).
 */
public class Participant extends EventStatus
{
    public Participant(int id, String label)
    {
        super(id, label);
    }
}
