package com.solnorix.etc.model.entities;

/**
 * Answer of /mobile/saas/user/company-relations: the user's place in a company (types 1 and 3 may log in).
 */
public class OrgRelation implements java.io.Serializable {
    public long id;
    public long userId;
    public String userName;
    public int relationType;
    public String companyName;
    public String companyId;
    public String domainId;
    public String organizationId;
}
