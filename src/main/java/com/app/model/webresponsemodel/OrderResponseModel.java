package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.OrderModel;

import java.util.List;

public class OrderResponseModel extends AppBaseResponseModel
{
    private DataModel data;

    public DataModel getData()
    {
        return data;
    }

    /**
     * One page of orders; next_page is the next page number as a string, "" on the last page.
     */
    public static class DataModel
    {
        private String next_page;
        private List<OrderModel> result;

        public String getNext_page()
        {
            return next_page;
        }

        public List<OrderModel> getResult()
        {
            return result;
        }
    }
}
