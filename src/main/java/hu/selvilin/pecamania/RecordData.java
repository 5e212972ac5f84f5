/*
 * Holds one species entry of a result detail: its name, piece count, weight and photo strings,
 * each set on its own through its setter.
 */
package hu.selvilin.pecamania;

import java.util.ArrayList;

/**
 * One fish species of a result detail (the "fogasok" entries): name, pieces, weight and photos.
 */
public class RecordData
{
    private String name;
    private int numberOfPieces;
    private int weight;
    /**
     * Starts as an empty list, so getPhotos returns null only after setPhotos was given null.
     */
    private ArrayList<String> photos = new ArrayList<String>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public int getNumberOfPieces() { return numberOfPieces; }
    public void setNumberOfPieces(int numberOfPieces) { this.numberOfPieces = numberOfPieces; }

    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }

    public ArrayList<String> getPhotos() { return photos; }
    public void setPhotos(ArrayList<String> photos) { this.photos = photos; }
}
