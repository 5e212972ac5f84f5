package hu.selvilin.pecamania;

/**
 * A fish species (id, name).
 */
public class Fish extends EventStatus
{
    public Fish(int id, String label)
    {
        super(id, label);
    }
}
