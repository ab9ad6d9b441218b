package jp.co.talrilia.orm.entity;

/**
 * Entity that belongs to a domain, identified by an int id.
 */
public interface OrmDomain {

    /**
     * ドメインID取得
     * @return ドメインID
     */
    public int getDomainId();

    /**
     * ドメインID設定
     * @param domainId ドメインID
     */
    public void setDomainId(int domainId);

}
