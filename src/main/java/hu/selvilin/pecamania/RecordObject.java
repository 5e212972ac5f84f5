/*
 * One flat record type serves for every kind of server row: login answers (uId, loginRes,
 * privEvents, privCatch), events (year, dates, place, status), participants and catches (name,
 * country, fish, weight, pieces, date), and results (competition type, title, comment) with nested
 * species details. Each field keeps Java's default value until a setter runs, so a screen that
 * reads a field its row never carried gets 0 or null rather than an error. The two lists start
 * empty and are handed out by reference, so adding to what a getter returns changes this record.
 */
package hu.selvilin.pecamania;

import java.util.ArrayList;

/**
 * One row of a server answer, as JSONParser fills it; each screen reads only its own fields.
 */
public class RecordObject
{
    private int uId;
    private String loginRes;
    private int privEvents;
    private int privCatch;
    private int year;
    private String dateFrom;
    private String dateTo;
    private String place;
    private int eventStatus;
    private String name;
    private String country;
    private String fishName;
    private int weigth;
    private int numberOfPieces;
    private String catchDate;
    private String imageURL;
    private int competitionType;
    private String title;
    private String comment;
    /**
     * Nested species entries, each a RecordData. The list starts empty, so code can loop over it
     * on rows that carry no details.
     */
    private ArrayList<RecordData> detailList = new ArrayList<RecordData>();
    /**
     * Photo strings of the record. The list starts empty for the same reason as detailList.
     */
    private ArrayList<String> photos = new ArrayList<String>();

    public int getuId() { return uId; }
    public void setuId(int uId) { this.uId = uId; }

    public String getLoginRes() { return loginRes; }
    public void setLoginRes(String loginRes) { this.loginRes = loginRes; }

    public int getPrivEvents() { return privEvents; }
    public void setPrivEvents(int privEvents) { this.privEvents = privEvents; }

    public int getPrivCatch() { return privCatch; }
    public void setPrivCatch(int privCatch) { this.privCatch = privCatch; }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }

    public String getDateFrom() { return dateFrom; }
    public void setDateFrom(String dateFrom) { this.dateFrom = dateFrom; }

    public String getDateTo() { return dateTo; }
    public void setDateTo(String dateTo) { this.dateTo = dateTo; }

    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }

    public int getEventStatus() { return eventStatus; }
    public void setEventStatus(int eventStatus) { this.eventStatus = eventStatus; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getFishName() { return fishName; }
    public void setFishName(String fishName) { this.fishName = fishName; }

    public int getWeigth() { return weigth; }
    public void setWeigth(int weigth) { this.weigth = weigth; }

    public int getNumberOfPieces() { return numberOfPieces; }
    public void setNumberOfPieces(int numberOfPieces) { this.numberOfPieces = numberOfPieces; }

    public String getCatchDate() { return catchDate; }
    public void setCatchDate(String catchDate) { this.catchDate = catchDate; }

    public void setImageURL(String imageURL) { this.imageURL = imageURL; }

    public int getCompetitionType() { return competitionType; }
    public void setCompetitionType(int competitionType) { this.competitionType = competitionType; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }

    public ArrayList<RecordData> getDetailList() { return detailList; }
    public void setDetailList(ArrayList<RecordData> detailList) { this.detailList = detailList; }

    public ArrayList<String> getPhotos() { return photos; }
    public void setPhotos(ArrayList<String> photos) { this.photos = photos; }
}
