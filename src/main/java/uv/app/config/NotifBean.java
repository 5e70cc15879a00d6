/*
 * Filled through its setters; link and isBan are only written here, while the adapters read title,
 * both messages, date and company.
 */
package uv.app.config;

/** One notification of the lists: a promo, or a saved pick of lottery numbers with its company. */
public class NotifBean {

    /**
     * Every field starts null, and a null text shows as an empty TextView.
     */
    String title, msg1, msg2, link, date, company, isBan;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setIsBan(String isBan) {
        this.isBan = isBan;
    }
}
