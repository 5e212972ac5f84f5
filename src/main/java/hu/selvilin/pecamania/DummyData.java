/*
 * Builds fixed in-memory sample records shaped like the server lists: three events with ids 0 to
 * 2, dates and places, and a participant list. Each call creates new objects, so callers receive
 * fresh lists.
 */
package hu.selvilin.pecamania;

import java.util.ArrayList;

public class DummyData {

    public static ArrayList<RecordObject> getEvents(){
        final ArrayList<RecordObject> list = new ArrayList<RecordObject>();

        RecordObject obj = new RecordObject();
        obj.setuId(0);
        obj.setDateFrom("2014.02.16");
        obj.setDateTo("2014.02.18");
        obj.setPlace("Verbatanya");
        list.add(obj);

        RecordObject obj1 = new RecordObject();
        obj1.setuId(1);
        obj1.setDateFrom("2014.03.07");
        obj1.setDateTo("2014.03.08");
        obj1.setPlace("Orosi Tó");
        list.add(obj1);

        RecordObject obj2 = new RecordObject();
        obj2.setuId(2);
        obj2.setDateFrom("2014.04.28");
        obj2.setDateTo("2014.04.28");
        obj2.setPlace("Repcebánya");
        list.add(obj2);

        return list;
    }

    /**
     * Only id 0 yields records (three participants with names and weights); any other id returns
     * an empty list.
     */
    public static ArrayList<RecordObject> getPaticipantList(int id){
        final ArrayList<RecordObject> list = new ArrayList<RecordObject>();

        if (id == 0)
        {
            RecordObject obj = new RecordObject();
            obj.setuId(0);
            obj.setName("Teszt 1 csapat - HU");
            obj.setWeigth(100);
            list.add(obj);

            RecordObject obj1 = new RecordObject();
            obj1.setuId(1);
            obj1.setName("Kukis csapat - CZ");
            obj1.setWeigth(15000);
            list.add(obj1);

            RecordObject obj2 = new RecordObject();
            obj2.setuId(2);
            obj2.setName("Micimackó csapat - RU");
            obj2.setWeigth(135000);
            list.add(obj2);
        }

        return list;
    }
}
