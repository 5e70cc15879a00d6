package uv.app.config;

/** One lottery's numbers, with its company and date. */
public class LotteryBean {

    String result, company, date;

    public LotteryBean(String result, String company, String date) {
        this.result = result;
        this.company = company;
        this.date = date;
    }

    public String getResult() {
        return result;
    }

    public String getDate() {
        return date;
    }
}
