package com.ralvivik.calnoVo;

import java.io.Serializable;
import java.util.ArrayList;

public class CreativeProductItemHelper implements Serializable {

    private String id;
    private String categoryid;
    private String categoryname;
    private String description;
    private ArrayList<LinksHelper> links;
    private CompanyInfoHelper companyinfo;

    public String getId() {
        return id;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<LinksHelper> getLinks() {
        return links;
    }

    public CompanyInfoHelper getCompanyinfo() {
        return companyinfo;
    }
}
